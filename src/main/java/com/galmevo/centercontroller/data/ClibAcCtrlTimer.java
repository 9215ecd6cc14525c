package com.galmevo.centercontroller.data;

import com.galmevo.timer.data.ClibOnoffTimer;

/**
 * Aircon controller timer: switches a sub-device (mDevId, 0 for all) on in a mode and temperature,
 * or off.
 */
public class ClibAcCtrlTimer extends ClibOnoffTimer {
    public byte mDevId;
    public byte mMode;
    public byte mTemp;

    public static String[] memberSequence() {
        return new String[] {
                "mId", "mEnable", "mType", "mHour", "mMin", "mWeek", "mDuration", "mOnOff",
                "mDevId", "mMode", "mTemp"
        };
    }

    @Override
    public ClibAcCtrlTimer clone() throws CloneNotSupportedException {
        return (ClibAcCtrlTimer) super.clone();
    }

    public void setDevId(byte devId) {
        mDevId = devId;
    }
}
