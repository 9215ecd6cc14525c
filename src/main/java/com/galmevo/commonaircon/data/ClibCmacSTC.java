package com.galmevo.commonaircon.data;

/**
 * 智能温度曲线(smart temperature curve)：从mBeginHour到mEndHour每mInterval分钟一个点，
 * mWeek为重复的星期位。由jni层按memberSequence()的顺序填充。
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

    /* 是否有曲线点 */
    public boolean hasSTCPoint() {
        return mPoints != null && mPoints.length > 0;
    }

    /* 深拷贝，页面修改副本不影响设备数据 */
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
