package com.galmevo.wukit.data;

/**
 * <p>下发给待配置设备的WiFi ssid.</p>
 * The ssid is kept as the raw bytes that are sent, because its charset can differ from the
 * phone's.
 */
public class ClibSmartConfigSsidInfo {
    public byte[]      mSsid;

    public static String[] memberSequence() {
        return new String[] {"mSsid"};
    }
}
