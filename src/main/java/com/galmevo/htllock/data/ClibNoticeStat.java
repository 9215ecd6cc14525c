package com.galmevo.htllock.data;

/**
 * 一类门锁通知的开关状态，由底层填充。
 */
public class ClibNoticeStat implements Cloneable {
    /** 通知类型 */
    public byte mType;
    /** 是否通知 */
    public boolean mEnable;

    public static String[] memberSequence() {
        return new String[] { "mType", "mEnable" };
    }

    @Override
    public ClibNoticeStat clone() throws CloneNotSupportedException {
        return (ClibNoticeStat) super.clone();
    }
}
