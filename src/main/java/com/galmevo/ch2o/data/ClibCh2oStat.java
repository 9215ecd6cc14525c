package com.galmevo.ch2o.data;

import java.util.Locale;

/**
 * 甲醛检测仪状态，由jni层按memberSequence()的顺序填充。
 */
public class ClibCh2oStat implements Cloneable {
    /** 数据是否有效 */
    public boolean mIsValid;
    /** 是否超标报警 */
    public boolean mIsAlarm;
    /** 电池电量 */
    public byte mBattery;
    /** 甲醛浓度，单位 0.01mg/m³ */
    public short mDensity;
    /** 是否支持曲线查看 */
    public boolean mIsSupportCurve;
    /** 报警阈值类型 */
    public byte mThType;
    /** 报警阈值，单位 0.01mg/m³ */
    public short mThLevel;
    /** 报警间隔，单位分钟 */
    public short mAlarmPeriod;

    public static String[] memberSequence() {
        return new String[] { "mIsValid", "mIsAlarm", "mBattery", "mDensity", "mIsSupportCurve",
                "mThType", "mThLevel", "mAlarmPeriod" };
    }

    public boolean isDataValid() {
        return mIsValid;
    }

    public boolean isAlarm() {
        return mIsAlarm;
    }

    public byte getBattery() {
        return mBattery;
    }

    public boolean isSupportCurve() {
        return mIsSupportCurve;
    }

    /**
     * 浓度文本，单位 mg/m³，如 "0.05"
     */
    public String getDensityMgPerStere() {
        return String.format(Locale.US, "%.2f", mDensity / 100f);
    }

    @Override
    public ClibCh2oStat clone() throws CloneNotSupportedException {
        return (ClibCh2oStat) super.clone();
    }
}
