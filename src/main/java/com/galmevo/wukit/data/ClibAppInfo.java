/*
 * Phone details handed to the native library by Clib.jniPushAppInfo.
 */
package com.galmevo.wukit.data;

/**
 * <p>上报给APP服务器的手机信息.</p>
 */
public class ClibAppInfo {
    public byte    mHardwareType;      // 1 - 无通话能力的设备，0 - 手机
    public String  mManufacturerInfo;  // 厂商
    public String  mOsInfo;            // 系统版本
    public String  mAppVersionInfo;    // APP版本

    /**
     * The strings must stay equal to the field names above.
     */
    public static String[] memberSequence() {
        return new String[] {"mHardwareType", "mManufacturerInfo", "mOsInfo", "mAppVersionInfo"};
    }
}
