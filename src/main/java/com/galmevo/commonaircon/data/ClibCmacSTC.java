package com.galmevo.commonaircon.data;

/**
 * Smart temperature curve: one point every mInterval minutes from mBeginHour to mEndHour,
 * mWeek holds the repeat weekdays. Filled by the native library in memberSequence() order.
 */
public class ClibCmacSTC implements Cloneable {
    public byte mId;
    public boolean mEnable;
    public boolean mDataValid;
    public byte mWeek;
    public byte mBeginHour;
    public byte mEndHour;
    public byte mInterval;
    public ClibCmacSTCPoint[] mPoints;

    public static String[] memberSequence() {
        return new String[]{"mId", "mEnable", "mDataValid", "mWeek", "mBeginHour", "mEndHour",
                            "mInterval", "mPoints"};
    }

    public void setId(byte id) {
        mId = id;
    }

    public boolean isEnable() {
        return mEnable;
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    public void setDataValid(boolean dataValid) {
        mDataValid = dataValid;
    }

    public void setWeek(byte week) {
        mWeek = week;
    }

    public byte getBeginHour() {
        return mBeginHour;
    }

    public void setBeginHour(byte beginHour) {
        mBeginHour = beginHour;
    }

    public byte getEndHour() {
        return mEndHour;
    }

    public void setEndHour(byte endHour) {
        mEndHour = endHour;
    }

    public void setInterval(byte interval) {
        mInterval = interval;
    }

    public ClibCmacSTCPoint[] getPoints() {
        return mPoints;
    }

    public void setPoints(ClibCmacSTCPoint[] points) {
        mPoints = points;
    }

    /* Whether the curve has points */
    public boolean hasSTCPoint() {
        return mPoints != null && mPoints.length > 0;
    }

    /* Deep copy: a page's changes to the copy leave the device data alone */
    @Override
    public ClibCmacSTC clone() throws CloneNotSupportedException {
        ClibCmacSTC stc = (ClibCmacSTC) super.clone();
        if (mPoints != null) {
            stc.mPoints = new ClibCmacSTCPoint[mPoints.length];
            for (int i = 0; i < mPoints.length; ++i) {
                stc.mPoints[i] = mPoints[i] != null ? mPoints[i].clone() : null;
            }
        }
        return stc;
    }
}
