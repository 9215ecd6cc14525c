package com.galmevo.timer.data;

/**
 * A timer that switches the device on or off, filled by the native library.
 */
public class ClibOnoffTimer extends ClibTimer {
    public boolean mOnOff;

    public static String[] memberSequence() {
        return new String[] {
                "mId", "mEnable", "mType", "mHour", "mMin", "mWeek", "mDuration", "mOnOff"
        };
    }

    @Override
    public ClibOnoffTimer clone() throws CloneNotSupportedException {
        return (ClibOnoffTimer) super.clone();
    }

    public boolean isOnoff() {
        return mOnOff;
    }

    public void setOnOff(boolean onOff) {
        mOnOff = onOff;
    }
}
