/*
 * Holds one light's data: the current state, the power-on restore setting, two capability flags
 * and the delay on/off value. clone copies the two nested objects so a copy can be edited apart
 * from the original.
 */
package com.galmevo.ledelight.data;

/**
 * 幻彩灯数据: 状态, 断电恢复配置和延时开关灯。
 */
public class ClibLedeLight implements Cloneable {
    public LedeLightStat mStat;
    public LedeLightOnStat mOnStat;
    public boolean mIsSupportWc;
    public boolean mIsSupportDelayOnOff;
    /** 延时开关灯时间 0, 8, 12, 20 */
    public byte mOnOffDelay;

    /**
     * Names every field in declaration order.
     */
    public static String[] memberSequence() {
        return new String[]{"mStat", "mOnStat", "mIsSupportWc", "mIsSupportDelayOnOff", "mOnOffDelay"};
    }

    @Override
    public ClibLedeLight clone() throws CloneNotSupportedException {
        // super.clone copies the two flags and mOnOffDelay; the nested objects are cloned
        // separately, and a null one stays null in the copy.
        ClibLedeLight light = (ClibLedeLight) super.clone();
        light.mStat = mStat == null ? null : mStat.clone();
        light.mOnStat = mOnStat == null ? null : mOnStat.clone();
        return light;
    }

    public LedeLightStat getStat() {
        return mStat;
    }

    public LedeLightOnStat getOnStat() {
        return mOnStat;
    }

    public boolean isSupportWc() {
        return mIsSupportWc;
    }

    public boolean isSupportDelayOnOff() {
        return mIsSupportDelayOnOff;
    }

    public byte getOnOffDelay() {
        return mOnOffDelay;
    }
}
