package com.galmevo.hmlock.data;

/**
 * 本地数据，门锁状态。
 */
public class ClibHmLockStat implements Cloneable {
    /** 锁是否打开 */
    public boolean mIsOpen;
    /** 电池电量 */
    public byte mBattery;
    /** 最近创建的用户序号，没有时为 -1 */
    public int mLastCreateUserId = -1;

    public static String[] memberSequence() {
        return new String[] {"mIsOpen", "mBattery", "mLastCreateUserId"};
    }

    @Override
    public ClibHmLockStat clone() throws CloneNotSupportedException {
        return (ClibHmLockStat) super.clone();
    }
}
