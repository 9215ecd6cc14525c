package com.galmevo.ch2o.data;

import java.util.Locale;

/**
 * Formaldehyde sensor state, filled by the library in memberSequence() order.
 */
public class ClibCh2oStat implements Cloneable {
    /** Whether the data is valid */
    public boolean mIsValid;
    /** Whether an over-limit alarm is on */
    public boolean mIsAlarm;
    /** Battery level */
    public byte mBattery;
    /** Formaldehyde density, 0.01 mg/m³ */
    public short mDensity;
    /** Whether curves are supported */
    public boolean mIsSupportCurve;
    /** Alarm threshold type */
    public byte mThType;
    /** Alarm threshold, 0.01 mg/m³ */
    public short mThLevel;
    /** Alarm interval, minutes */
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
     * Density text in mg/m³, e.g. "0.05"
     */
    public String getDensityMgPerStere() {
        return String.format(Locale.US, "%.2f", mDensity / 100f);
    }

    @Override
    public ClibCh2oStat clone() throws CloneNotSupportedException {
        return (ClibCh2oStat) super.clone();
    }
}
