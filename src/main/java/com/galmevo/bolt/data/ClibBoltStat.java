package com.galmevo.bolt.data;

/**
 * Local data: the lock's state.
 */
public class ClibBoltStat implements Cloneable {
    /** Whether the lock is open */
    public boolean mLockOpen;
    /** Whether the door is open */
    public boolean mDoorOpen;
    /** Whether armed */
    public boolean mIsGuard;
    /** Battery level */
    public byte mBattery;
    /** Whether the unlock timeout reminder is on */
    public boolean mUnlockTimeoutEnable;
    /** Unlock timeout */
    public byte mUnlockTimeout;
    /** Controller id of the last unlock */
    public byte mLastControllerId;
    /** Motor fault */
    public boolean mHasMotorFault;
    /** Limit fault */
    public boolean mHasLimitFault;

    public static String[] memberSequence() {
        return new String[] {"mLockOpen", "mDoorOpen", "mIsGuard", "mBattery", "mUnlockTimeoutEnable",
                "mUnlockTimeout", "mLastControllerId", "mHasMotorFault", "mHasLimitFault"};
    }

    @Override
    public ClibBoltStat clone() throws CloneNotSupportedException {
        // all primitives, a shallow copy does
        return (ClibBoltStat) super.clone();
    }
}
