package com.galmevo.commonaircon.data;

/**
 * 24-hour record (temperature or humidity), filled by the native library in memberSequence()
 * order. mData holds one value every 10 minutes, 144 for the day, the newest first (the 24 hour
 * curve draws the newest at its right end); 127 and 0x78 mark a point without a value.
 */
public class ClibCmac24HourRecord implements Cloneable {
    /** Invalid data point */
    public static final byte POINT_INVALID = 127;

    /** Whether the record is valid */
    public boolean mIsValid;
    /** Record data */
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

    /* Whether at least one data point is valid */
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
