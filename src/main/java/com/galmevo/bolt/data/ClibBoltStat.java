package com.galmevo.bolt.data;

/**
 * 本地数据，门锁状态。
 */
public class ClibBoltStat implements Cloneable {
    /** 锁是否打开 */
    public boolean mLockOpen;
    /** 门是否打开 */
    public boolean mDoorOpen;
    /** 是否布防 */
    public boolean mIsGuard;
    /** 电池电量 */
    public byte mBattery;
    /** 开锁超时提醒是否开启 */
    public boolean mUnlockTimeoutEnable;
    /** 开锁超时时间 */
    public byte mUnlockTimeout;
    /** 最近一次开锁的控制器ID */
    public byte mLastControllerId;
    /** 电机故障 */
    public boolean mHasMotorFault;
    /** 限位故障 */
    public boolean mHasLimitFault;

    public static String[] memberSequence() {
        return new String[] {"mLockOpen", "mDoorOpen", "mIsGuard", "mBattery", "mUnlockTimeoutEnable",
                "mUnlockTimeout", "mLastControllerId", "mHasMotorFault", "mHasLimitFault"};
    }

    @Override
    public ClibBoltStat clone() throws CloneNotSupportedException {
        // 全部为基本类型，浅拷贝即可
        return (ClibBoltStat) super.clone();
    }
}
