/*
 * Static network status for the camera code, refreshed by verifyNetwork from the system's active
 * network.
 */
package com.selbenix.n62.global;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NpcCommon
{
    public enum NETWORK_TYPE
    {
        NETWORK_WIFI, NETWORK_2GOR3G
    }

    /** the active account's contact id, "" when none is signed in */
    public static String mThreeNum = "";
    public static NETWORK_TYPE mNetWorkType;
    public static boolean mNetWorkState;

    public static void setNetWorkState(boolean state)
    {
        mNetWorkState = state;
    }

    /** 检查网络: the network type and state of the active network */
    public static void verifyNetwork(Context context)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // With no active network the type keeps its earlier value and only the state changes, to
        // false.
        if (info != null)
        {
            // Any type other than Wi-Fi, such as mobile data, counts as NETWORK_2GOR3G.
            mNetWorkType = info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_TYPE.NETWORK_WIFI
                    : NETWORK_TYPE.NETWORK_2GOR3G;
        }
        // The state is true only when the active network reports isConnected; a network still
        // connecting gives false.
        setNetWorkState(info != null && info.isConnected());
    }
}
