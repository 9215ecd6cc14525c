package com.galmevo.mcbdoormagnet.data;

/**
 * 智能门磁状态，由jni层按memberSequence()的顺序填充。
 */
public class ClibDoorMagnet implements Cloneable {
    /** 门是否打开 */
    public boolean mIsDoorOpen;
    /** 是否布防 */
    public boolean mIsGuard;
    /** 电池电量 */
    public byte mBattery;

    public static String[] memberSequence() {
        return new String[] { "mIsDoorOpen", "mIsGuard", "mBattery" };
    }

    public boolean isDoorOpen() {
        return mIsDoorOpen;
    }

    public boolean isGuard() {
        return mIsGuard;
    }

    /**
     * 本地先行更新布防状态，设备状态以上报为准
     */
    public void setGuard(boolean guard) {
        mIsGuard = guard;
    }

    public byte getBattery() {
        return mBattery;
    }

    @Override
    public ClibDoorMagnet clone() throws CloneNotSupportedException {
        return (ClibDoorMagnet) super.clone();
    }
}
