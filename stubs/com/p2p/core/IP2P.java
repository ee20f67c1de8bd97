/*
 * Stand-in for the P2P camera library (com.p2p.core), which no registry serves: the type of the
 * listener that p2pInit takes. The app's code calls none of its members.
 */
package com.p2p.core;

public interface IP2P
{
}
