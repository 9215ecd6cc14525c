/*
 * Plain holder for power, set temperature and room temperature. All fields are primitives, so the
 * shallow clone is a full copy. Room temperature has only a getter, while power and set
 * temperature can also be written.
 */
package com.galmevo.lhaircon.data;

/**
 * Fresh-air floor heater state, filled by the native library: power, set temperature and room
 * temperature.
 */
public class ClibLHAirconStat implements Cloneable {
    public boolean mOnoff;
    /**
     * Temperatures are bytes, so only values from -128 to 127 fit.
     */
    public byte mSettingTemp;
    public byte mRoomTemp;

    public static String[] memberSequence() {
        return new String[] { "mOnoff", "mSettingTemp", "mRoomTemp" };
    }

    @Override
    public ClibLHAirconStat clone() throws CloneNotSupportedException {
        return (ClibLHAirconStat) super.clone();
    }

    public boolean getmOnoff() {
        return mOnoff;
    }

    public void setmOnoff(boolean onoff) {
        mOnoff = onoff;
    }

    public byte getmSettingTemp() {
        return mSettingTemp;
    }

    public void setmSettingTemp(byte settingTemp) {
        mSettingTemp = settingTemp;
    }

    public byte getmRoomTemp() {
        return mRoomTemp;
    }
}
