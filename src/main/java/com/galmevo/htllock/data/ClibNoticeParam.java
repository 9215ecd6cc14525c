package com.galmevo.htllock.data;

/**
 * 设置一类门锁通知开关的参数，交给底层。
 */
public class ClibNoticeParam {
    /** 通知类型 */
    public byte mType;
    /** 是否通知 */
    public boolean mEnable;

    public static String[] memberSequence() {
        return new String[] { "mType", "mEnable" };
    }
}
