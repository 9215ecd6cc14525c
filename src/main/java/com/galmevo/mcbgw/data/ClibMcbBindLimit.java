package com.galmevo.mcbgw.data;

/**
 * 网关可绑定子设备的数量限制。
 */
public class ClibMcbBindLimit {
    /** 网关是否支持数量限制 */
    public boolean mSupport;
    /** 最多可绑定的子设备数 */
    public int mMaxDevNum;

    public static String[] memberSequence() {
        return new String[] {"mSupport", "mMaxDevNum"};
    }

    public boolean isSupport() {
        return mSupport;
    }

    public int getMaxDevNum() {
        return mMaxDevNum;
    }
}
