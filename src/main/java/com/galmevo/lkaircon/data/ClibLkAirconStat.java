package com.galmevo.lkaircon.data;

/**
 * The aircon's state as the native library reports it. The show* getters turn it into the codes
 * of the common aircon views (mode 1 cold, 3 wind, 4 hot; wind 1 high, 2 mid, 3 low).
 */
public class ClibLkAirconStat implements Cloneable {
    /** Run mode */
    public static final byte LK_RUN_COLD = 1;
    public static final byte LK_RUN_AERATION = 2;
    public static final byte LK_RUN_HOT = 3;
    /** Work mode (scene) */
    public static final byte LK_WORK_CONST_TEMP = 0;
    public static final byte LK_WORK_LOW_CONSUMPTION = 1;
    public static final byte LK_WORK_LEAVE_HOME = 2;
    /** Wind */
    public static final byte LK_WIND_LOW = 0;
    public static final byte LK_WIND_MID = 1;
    public static final byte LK_WIND_HIGH = 2;

    public boolean mOnoff;
    public boolean mChildLock;
    /** 1 cold, 2 aeration, else hot */
    public byte mRunMode;
    /** 1 low consumption, 2 leave home, else constant temperature */
    public byte mWorkMode;
    /** 1 mid, 2 high, else low */
    public byte mWindSpeed;
    /** Set temperature (degrees Celsius) */
    public float mSetTemp;
    /** Room temperature (degrees Celsius) */
    public float mHouseTemp;

    public static String[] memberSequence() {
        return new String[] {
                "mOnoff", "mChildLock", "mRunMode", "mWorkMode", "mWindSpeed", "mSetTemp", "mHouseTemp"
        };
    }

    @Override
    protected ClibLkAirconStat clone() throws CloneNotSupportedException {
        return (ClibLkAirconStat) super.clone();
    }

    public boolean isOnoff() {
        return mOnoff;
    }

    public void setOnoff(boolean onoff) {
        mOnoff = onoff;
    }

    public boolean isChildLock() {
        return mChildLock;
    }

    public void setChildLock(boolean childLock) {
        mChildLock = childLock;
    }

    public byte getRunMode() {
        return mRunMode;
    }

    public byte getWorkMode() {
        return mWorkMode;
    }

    public byte getWindSpeed() {
        return mWindSpeed;
    }

    public float getSetTemp() {
        return mSetTemp;
    }

    public void setSetTemp(float setTemp) {
        mSetTemp = setTemp;
    }

    public float getHouseTemp() {
        return mHouseTemp;
    }

    /** cold -> aeration -> hot -> cold */
    public void changeNextRunMode() {
        mRunMode = mRunMode == LK_RUN_COLD ? LK_RUN_AERATION
                : mRunMode == LK_RUN_AERATION ? LK_RUN_HOT : LK_RUN_COLD;
    }

    /** constant temperature -> low consumption -> leave home -> constant temperature */
    public void changeNextWorkMode() {
        mWorkMode = mWorkMode == LK_WORK_LOW_CONSUMPTION ? LK_WORK_LEAVE_HOME
                : mWorkMode == LK_WORK_LEAVE_HOME ? LK_WORK_CONST_TEMP : LK_WORK_LOW_CONSUMPTION;
    }

    /** low -> mid -> high -> low */
    public void changeNextSpeed() {
        mWindSpeed = mWindSpeed == LK_WIND_MID ? LK_WIND_HIGH
                : mWindSpeed == LK_WIND_HIGH ? LK_WIND_LOW : LK_WIND_MID;
    }

    /** The common view mode: 1 cold, 3 wind (aeration), 4 hot. */
    public byte getShowMode() {
        switch (mRunMode) {
            case LK_RUN_COLD:
                return 1;
            case LK_RUN_AERATION:
                return 3;
            default:
                return 4;
        }
    }

    /** The common view wind: 1 high, 2 mid, 3 low. */
    public byte getShowWindSpeed() {
        switch (mWindSpeed) {
            case LK_WIND_HIGH:
                return 1;
            case LK_WIND_MID:
                return 2;
            default:
                return 3;
        }
    }
}
