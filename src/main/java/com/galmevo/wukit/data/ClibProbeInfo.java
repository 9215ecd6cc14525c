/*
 * Extra details of a probed device, filled by the native library; unlike the state parts it has no
 * clone.
 */
package com.galmevo.wukit.data;

/**
 * <p>探测到的待添加设备的附加信息.</p>
 */
public class ClibProbeInfo {
    public int         mHomeId;             // 设备所在家庭的localId
    public int         mConfigedTime;       // 配置(探测)时间
    public boolean     mSupportWifiSsidSet; // 是否支持下发WiFi的ssid

    public static String[] memberSequence() {
        return new String[] {"mHomeId", "mConfigedTime", "mSupportWifiSsidSet"};
    }
}
