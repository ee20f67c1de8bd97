package com.selbenix.n62;

import com.p2p.core.IP2P;

/** Handed to P2PHandler.p2pInit: takes the P2P network's calls for the app. */
public class P2PListener implements IP2P
{
}
