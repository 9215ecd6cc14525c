package com.galmevo.bolt.data;

/**
 * 本地数据，门锁WiFi参数。
 */
public class ClibBoltWiFi implements Cloneable {
    /** 是否使用路由器参数 */
    public boolean mUseAp;
    /** 最大index */
    public byte mMaxIndex;
    /** 当前index */
    public byte mIndex;

    public static String[] memberSequence() {
        return new String[] {"mUseAp", "mMaxIndex", "mIndex"};
    }

    @Override
    public ClibBoltWiFi clone() throws CloneNotSupportedException {
        return (ClibBoltWiFi) super.clone();
    }
}
