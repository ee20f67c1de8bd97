/*
 * Stand-in for the P2P camera library (com.p2p.core), which no registry serves. It stands for the
 * P2P device network: it reaches no network and only keeps what it was given.
 */
package com.p2p.core;

import android.content.Context;

public class P2PHandler
{
    private static P2PHandler instance = null;
    public IP2P p2pListener;
    public ISetting settingListener;
    /** the contact id connected with p2pConnect, null when disconnected */
    public String connectedThreeNumber;

    public static synchronized P2PHandler getInstance()
    {
        if (instance == null)
        {
            instance = new P2PHandler();
        }
        return instance;
    }

    public void p2pInit(Context context, IP2P p2pListener, ISetting settingListener)
    {
        this.p2pListener = p2pListener;
        this.settingListener = settingListener;
    }

    public boolean p2pConnect(String threeNumber, long rCode1, long rCode2)
    {
        connectedThreeNumber = threeNumber;
        return true;
    }

    public void p2pDisconnect()
    {
        connectedThreeNumber = null;
    }
}
