/*
 * Holds one device serial and how many SMS messages that device has used, read through getters and
 * copied field by field in clone.
 */
package com.galmevo.wusms.data;

/** 构造每个设备的短信使用情况*/
public class ClibSmsDevStatItem implements Cloneable {
    public long mDevSn;         // 设备sn
    public short mSmsUsedNums;  // 当前设备消息使用数量

    public static String[] memberSequence() {
        return new String[]{"mDevSn", "mSmsUsedNums"};
    }

    @Override
    protected ClibSmsDevStatItem clone() throws CloneNotSupportedException {
        return (ClibSmsDevStatItem) super.clone();
    }

    public long getDevSn() {
        return mDevSn;
    }

    public short getSmsUsedNums() {
        return mSmsUsedNums;
    }
}
