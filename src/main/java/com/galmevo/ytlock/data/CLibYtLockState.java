package com.galmevo.ytlock.data;

/**
 * 本地数据，门锁状态。
 */
public class CLibYtLockState implements Cloneable {
    /** 是否布防 */
    public boolean mIsGuard;
    /** 门是否打开 */
    public boolean mIsDoorOpen;
    /** 门锁是否已保存开锁密码 */
    public boolean mIsSavedPwd;

    public static String[] memberSequence() {
        return new String[] {"mIsGuard", "mIsDoorOpen", "mIsSavedPwd"};
    }

    @Override
    public CLibYtLockState clone() throws CloneNotSupportedException {
        return (CLibYtLockState) super.clone();
    }
}
