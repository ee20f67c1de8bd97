/*
 * Stand-in for the P2P camera library (com.p2p.core), which no registry serves: the account
 * server's answer, read by NetManager.createLoginResult.
 */
package com.p2p.core.network;

public class LoginResult
{
    public String error_code, contactId, sessionId, rCode1, rCode2, phone, email, countryCode;
}
