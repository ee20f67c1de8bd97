package com.selbenix.n62;

import com.p2p.core.ISetting;

/** Handed to P2PHandler.p2pInit: takes the cameras' setting results for the app. */
public class SettingListener implements ISetting
{
}
