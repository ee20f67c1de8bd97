/*
 * Stand-in for the P2P camera library (com.p2p.core), which no registry serves: the account
 * server's answer, read by NetManager.createRegisterResult.
 */
package com.p2p.core.network;

public class RegisterResult
{
    public String error_code;
}
