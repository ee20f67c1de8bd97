/*
 * Stand-in for the P2P camera library (com.p2p.core), which no registry serves: the account
 * server's answer, read by NetManager.createGetAccountInfoResult.
 */
package com.p2p.core.network;

public class GetAccountInfoResult
{
    public String error_code, email, phone;
}
