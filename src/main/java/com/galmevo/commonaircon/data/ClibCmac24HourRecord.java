package com.galmevo.commonaircon.data;

/**
 * 24小时记录（温度或湿度），由jni层按memberSequence()的顺序填充。mData holds one value per
 * point, oldest first; 127 and 0x78 mark a point without a value.
 */
public class ClibCmac24HourRecord implements Cloneable {
    /** 无效数据点 */
    public static final byte POINT_INVALID = 127;

    /** 记录是否有效 */
    public boolean mIsValid;
    /** 记录数据 */
    public byte[] mData;

    public static String[] memberSequence() {
        return new String[]{"mIsValid", "mData"};
    }

    public boolean isValid() {
        return mIsValid;
    }

    public byte[] getData() {
        return mData;
    }

    /* 是否至少有一个有效数据点 */
    public boolean hasValidData() {
        if (mData != null) {
            for (byte point : mData) {
                if (point != POINT_INVALID && point != (byte) 0x78) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public ClibCmac24HourRecord clone() {
        try {
            ClibCmac24HourRecord record = (ClibCmac24HourRecord) super.clone();
            record.mData = mData != null ? mData.clone() : null;
            return record;
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
