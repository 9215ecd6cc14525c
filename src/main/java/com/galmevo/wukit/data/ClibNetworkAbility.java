/*
 * Describes a device's network abilities as a bit set, read only when mSupportNetworkAbility is
 * set. It also holds an optional WiFi mode, WIFI_MODE_WAN or WIFI_MODE_LAN, which applies only
 * when mSupportWiFiMode is set. Callers test one ability by passing a BIT_ABILITY_* position to
 * isSupportNetworkAbility.
 */
package com.galmevo.wukit.data;

import com.galmevo.wukit.tools.system.SysUtils;

public class ClibNetworkAbility implements Cloneable {
    public static final byte WIFI_MODE_WAN = 0; //wifi中继模式，主要用于智联中继器上
    public static final byte WIFI_MODE_LAN = 1; //wifi主机模式，主要用于智联路由器等设备上

    /**
     * These are bit positions within mNetworkAbility, not masks; pass them as pos to
     * isSupportNetworkAbility.
     */
    public static final int BIT_ABILITY_WIFI = 0;
    public static final int BIT_ABILITY_RJ45 = 1;
    public static final int BIT_ABILITY_4G = 2;
    public static final int BIT_ABILITY_WIFI_CONFIG = 3; //用于智联路由器/俩步wifi配网
    public static final int BIT_ABILITY_WIFI_WAN = 4; // 智联wifi中继器持有 wan口能力
    public static final int BIT_ABILITY_WIFI_LAN = 5; // 智联wifi路由器持有 lan口能力
    public static final int BIT_ABILITY_REPEATER = 6; //在智联有线路由器(RJ45中继模式)
    public static final int BIT_ABILITY_RJ45_WAN = 7; //在智联有线路由器(RJ45中继模式)
    public static final int BIT_ABILITY_RJ45_LAN = 8;
    public static final int BIT_ABILITY_NET_MODE_CONFIG = 9; //联网模式配置
    public static final int BIT_ABILITY_AC_CONTROL = 10;

    public boolean     mSupportNetworkAbility;
    public int         mNetworkAbility;
    public boolean     mSupportWiFiMode;
    public byte        mWiFiMode;      // WIFI_MODE_LAN - WiFi主机模式等《====》WIFI_MODE_WAN - wifi中继模式

    public static String[] memberSequence() {
        return new String[] {"mSupportNetworkAbility", "mNetworkAbility", "mSupportWiFiMode",
                             "mWiFiMode"};
    }

    @Override
    public ClibNetworkAbility clone() throws CloneNotSupportedException {
        return (ClibNetworkAbility) super.clone();
    }

    /**
     * Reads the mode without checking mSupportWiFiMode. A device without the mode still reads as
     * 0, which is the WIFI_MODE_WAN value, so check isSupportWiFiMode first.
     */
    public byte getWiFiMode() {
        return mWiFiMode;
    }

    public void setWiFiMode(byte WiFiMode) {
        this.mWiFiMode = WiFiMode;
    }

    /**
     * Returns false whenever the support flag is off, whatever mNetworkAbility holds. Otherwise it
     * tests bit pos through SysUtils.Format.checkBinaryBit; for example, BIT_ABILITY_RJ45 asks
     * about position 1.
     */
    public boolean isSupportNetworkAbility(int pos) {
        if (!mSupportNetworkAbility) {
            return false;
        }
        return SysUtils.Format.checkBinaryBit(mNetworkAbility, pos);
    }
    public boolean isSupportWiFiMode() {
        return mSupportWiFiMode;
    }

    @Override
    public String toString() {
        return "ClibNetworkAbility{" +
                "mSupportNetworkAbility=" + mSupportNetworkAbility +
                ", mNetworkAbility=" + mNetworkAbility +
                ", mSupportWiFiMode=" + mSupportWiFiMode +
                ", mWiFiMode=" + mWiFiMode +
                '}';
    }
}
