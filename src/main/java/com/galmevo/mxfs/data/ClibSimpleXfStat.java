/*
 * Holds the on/off flag and the fan speed of the fresh-air unit as plain fields. The XF_C9_FS
 * constants name fan speed values 0 to 3.
 */
package com.galmevo.mxfs.data;

public class ClibSimpleXfStat implements Cloneable {
    public final static byte XF_C9_FS_UNKNOWN = 0;
    public final static byte XF_C9_FS_LOW = 1;
    public final static byte XF_C9_FS_HIGH = 2;
    public final static byte XF_C9_FS_MAX = 3;

    public boolean mOnOff;
    public byte mFanSpeed;

    /**
     * Field names are given here as strings, so renaming either field needs the same change in
     * this list.
     */
    public static String[] memberSequence() {
        return new String[] {
                "mOnOff",
                "mFanSpeed"
        };
    }

    @Override
    protected ClibSimpleXfStat clone() throws CloneNotSupportedException {
        return (ClibSimpleXfStat) super.clone();
    }

    public byte getFanSpeed() {
        return mFanSpeed;
    }

    public boolean isOnOff() {
        return mOnOff;
    }

    public void setFanSpeed(byte fanSpeed) {
        this.mFanSpeed = fanSpeed;
    }

    public void setOnoff(boolean onoff) {
        this.mOnOff = onoff;
    }

    @Override
    public String toString() {
        return "ClibSimpleXfStat{" +
                "mOnOff=" + mOnOff +
                ", mFanSpeed=" + mFanSpeed +
                '}';
    }
}
