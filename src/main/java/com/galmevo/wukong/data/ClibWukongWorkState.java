package com.galmevo.wukong.data;

/**
 * Wukong work state: power, mode (0 auto, 1 cold, 2 aeration, 3 wind, 4 hot), set temperature, wind
 * (0 auto, 1 high, 2 mid, 3 low), wind direction (0 fixed), the room readings and the child
 * lock (0 off), filled by the native library.
 */
public class ClibWukongWorkState implements Cloneable {
    public boolean mOnoff;
    public byte mMode;
    public byte mTemp;
    public byte mWind;
    public byte mWindDirection;
    public byte mRoomTemp;
    public byte mRoomHum;
    public byte mChildLock;

    public static String[] memberSequence() {
        return new String[]{"mOnoff", "mMode", "mTemp", "mWind", "mWindDirection", "mRoomTemp",
                "mRoomHum", "mChildLock"};
    }

    @Override
    public ClibWukongWorkState clone() throws CloneNotSupportedException {
        return (ClibWukongWorkState) super.clone();
    }

    public boolean isOnoff() {
        return mOnoff;
    }

    public byte getMode() {
        return mMode;
    }

    public byte getTemp() {
        return mTemp;
    }

    public byte getWind() {
        return mWind;
    }

    public byte getWindDirection() {
        return mWindDirection;
    }
}
