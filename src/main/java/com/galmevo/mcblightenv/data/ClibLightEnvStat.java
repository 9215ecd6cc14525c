/*
 * Holds device status: last time, calibration values, working hours, work interval and battery.
 * Getters bound the raw values: calibration values outside 0 to 99999 report DATA_MAX, hours
 * outside 0 to 24 report 0, and an interval outside 0 to 360 reports 0. Clone is a plain field
 * copy, as all fields are primitives.
 */
package com.galmevo.mcblightenv.data;

/**
 * 光环境设备状态
 *
 */
public class ClibLightEnvStat implements Cloneable {

    public int mLastTime;
    public boolean mAdjustValid;
    public int mKzAdjust;
    public int mAzAdjust;
    public byte mWorkStartHour;
    public byte mWorkEndHour;
    public short mWorkInv;
    public byte mBattery;

    public static String[] memberSequence() {
        return new String[] {
                "mLastTime",
                "mAdjustValid",
                "mKzAdjust",
                "mAzAdjust",
                "mWorkStartHour",
                "mWorkEndHour",
                "mWorkInv",
                "mBattery",
        };
    }

    @Override
    protected ClibLightEnvStat clone() throws CloneNotSupportedException {
        return (ClibLightEnvStat) super.clone();
    }

    public int getAzAdjust() {
        // Example: raw -1 or 100000 both return 99999, so that value cannot tell real data from
        // out-of-range data.
        if (mAzAdjust > McbLightEnvInfo.DATA_MAX || mAzAdjust < 0) {
            return McbLightEnvInfo.DATA_MAX;
        }
        return mAzAdjust;
    }

    public byte getBattery() {
        return mBattery;
    }

    public int getKzAdjust() {
        if (mKzAdjust > McbLightEnvInfo.DATA_MAX || mKzAdjust < 0) {
            return McbLightEnvInfo.DATA_MAX;
        }
        return mKzAdjust;
    }

    public int getLastTime() {
        return mLastTime;
    }

    public byte getWorkEndHour() {
        // 24 is accepted; 25 or a negative byte returns 0, the same as a real midnight value.
        if (mWorkEndHour > 24 || mWorkEndHour < 0) {
            return 0;
        }
        return mWorkEndHour;
    }

    public short getWorkInv() {
        // Example: 400 returns 0, and 360 is returned as is.
        if (mWorkInv < 0 || mWorkInv > 360) {
            return 0;
        }
        return mWorkInv;
    }

    public byte getWorkStartHour() {
        if (mWorkStartHour > 24 || mWorkStartHour < 0) {
            return 0;
        }
        return mWorkStartHour;
    }

    public boolean isAdjustValid() {
        return mAdjustValid;
    }
}
