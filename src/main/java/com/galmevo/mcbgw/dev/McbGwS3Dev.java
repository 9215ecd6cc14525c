package com.galmevo.mcbgw.dev;

import com.galmevo.mcbgw.data.McbGwInfo;
import com.galmevo.wukit.data.ClibApConfig;
import com.galmevo.wukit.data.ClibDHCPConfig;
import com.galmevo.wukit.data.ClibLanUserManage;
import com.galmevo.wukit.data.ClibWanConfig;

/**
 * S3 gateway: a gateway with router functions (AP mode, WiFi hotspot, DHCP, WAN, LAN app management).
 */
public class McbGwS3Dev extends McbGwDev {

    public McbGwS3Dev(McbGwInfo info) {
        super(info);
    }

    /** Whether AP mode switching is supported */
    public boolean isSupportApMode() {
        return mInfo != null && mInfo.mSupportApMode;
    }

    /** AP mode, 1 is router */
    public byte getApMode() {
        return mInfo != null ? mInfo.mApMode : 0;
    }

    public ClibApConfig getApConfig() {
        return mInfo != null ? mInfo.mApConfig : null;
    }

    public ClibDHCPConfig getDhcpConfig() {
        return mInfo != null ? mInfo.mDhcpConfig : null;
    }

    public ClibWanConfig getWanConfig() {
        return mInfo != null ? mInfo.mWanConfig : null;
    }

    public ClibLanUserManage getLanUserManage() {
        return mInfo != null ? mInfo.mLanUserManage : null;
    }

    /** Sets the gateway's WiFi hotspot name and password */
    native public static int jniCtrlApConfig(int handle, String ssid, String password);

    /** Sets the gateway's network: netType 1 LAN, 2 wired WAN, 3 WiFi WAN */
    native public static int jniCtrlNetConfig(int handle, byte netType, String first, String second);
}
