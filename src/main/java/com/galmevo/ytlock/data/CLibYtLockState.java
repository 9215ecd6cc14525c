package com.galmevo.ytlock.data;

/**
 * Local data: the lock's state.
 */
public class CLibYtLockState implements Cloneable {
    /** Whether armed */
    public boolean mIsGuard;
    /** Whether the door is open */
    public boolean mIsDoorOpen;
    /** Whether the unlock password is saved */
    public boolean mIsSavedPwd;

    public static String[] memberSequence() {
        return new String[] {"mIsGuard", "mIsDoorOpen", "mIsSavedPwd"};
    }

    @Override
    public CLibYtLockState clone() throws CloneNotSupportedException {
        return (CLibYtLockState) super.clone();
    }
}
