package com.galmevo.hmlock.data;

/**
 * Local data: the lock's state.
 */
public class ClibHmLockStat implements Cloneable {
    /** Whether the lock is open */
    public boolean mIsOpen;
    /** Battery level */
    public byte mBattery;
    /** Number of the user created last, -1 when none */
    public int mLastCreateUserId = -1;

    public static String[] memberSequence() {
        return new String[] {"mIsOpen", "mBattery", "mLastCreateUserId"};
    }

    @Override
    public ClibHmLockStat clone() throws CloneNotSupportedException {
        return (ClibHmLockStat) super.clone();
    }
}
