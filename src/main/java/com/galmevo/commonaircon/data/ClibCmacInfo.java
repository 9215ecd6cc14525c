package com.galmevo.commonaircon.data;

/**
 * Common aircon info: child lock, smart temperature curve, 24-hour temperature and humidity
 * records. Filled by the native library in memberSequence() order.
 */
public class ClibCmacInfo implements Cloneable {
    /** Whether the child lock is supported */
    public boolean mSupportChildLock;
    /** Child lock mode */
    public byte mChildLockMode;
    /** Smart temperature curve */
    public ClibCmacSTC mSmartCurve;
    /** 24-hour temperature record */
    public ClibCmac24HourRecord mTempRecord;
    /** 24-hour humidity record */
    public ClibCmac24HourRecord mHumRecord;

    public static String[] memberSequence() {
        return new String[]{"mSupportChildLock", "mChildLockMode", "mSmartCurve", "mTempRecord",
                            "mHumRecord"};
    }

    public boolean isSupportChildLock() {
        return mSupportChildLock;
    }

    public byte getChildLockMode() {
        return mChildLockMode;
    }

    public ClibCmacSTC getSmartCurve() {
        return mSmartCurve;
    }

    public ClibCmac24HourRecord getTempRecord() {
        return mTempRecord;
    }

    public ClibCmac24HourRecord getHumRecord() {
        return mHumRecord;
    }

    @Override
    public ClibCmacInfo clone() {
        try {
            ClibCmacInfo info = (ClibCmacInfo) super.clone();
            info.mSmartCurve = mSmartCurve != null ? mSmartCurve.clone() : null;
            info.mTempRecord = mTempRecord != null ? mTempRecord.clone() : null;
            info.mHumRecord = mHumRecord != null ? mHumRecord.clone() : null;
            return info;
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
