package com.galmevo.timer.data;

/**
 * One timer of a device, filled by the native library; a new one has id 0.
 */
public class ClibTimer implements Cloneable {
    /** Switches the device on */
    public static final short TYPE_ON = 1;
    /** Switches the device off */
    public static final short TYPE_OFF = 2;
    /** Switches the device on for mDuration minutes */
    public static final short TYPE_PERIOD = 3;

    public short mId;
    public boolean mEnable;
    public short mType;
    public byte mHour;
    public byte mMin;
    /** Days it repeats on: bit 0 Sunday .. bit 6 Saturday; 0 runs once */
    public byte mWeek;
    /** Minutes a period timer lasts */
    public short mDuration;

    public static String[] memberSequence() {
        return new String[] {
                "mId", "mEnable", "mType", "mHour", "mMin", "mWeek", "mDuration"
        };
    }

    @Override
    public ClibTimer clone() throws CloneNotSupportedException {
        return (ClibTimer) super.clone();
    }

    public short getType() {
        return mType;
    }

    public void setType(short type) {
        mType = type;
    }

    /**
     * @return whether the timer runs from its time for a duration
     */
    public boolean isPeriod() {
        return mType == TYPE_PERIOD;
    }
}
