package com.ixnezo.utils;

import com.galmevo.wukit.tools.system.SysUtils;

/**
 * The phone's state for the older version's pages.
 */
public class SystemInfo {
    private static final SystemInfo sInstance = new SystemInfo();

    /** ConnectivityManager.TYPE_* of the active network, -1 when there is none. */
    public int netState = -1;

    private SystemInfo() {
    }

    /** The one instance, with the network state of now. */
    public static SystemInfo getInstance() {
        sInstance.netState = SysUtils.Net.getCurNetType();
        return sInstance;
    }
}
