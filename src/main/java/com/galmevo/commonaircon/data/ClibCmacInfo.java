package com.galmevo.commonaircon.data;

/**
 * 公共空调信息：童锁、智能温度曲线、24小时温湿度记录。由jni层按memberSequence()的顺序填充。
 */
public class ClibCmacInfo implements Cloneable {
    /** 是否支持童锁 */
    public boolean mSupportChildLock;
    /** 童锁模式 */
    public byte mChildLockMode;
    /** 智能温度曲线 */
    public ClibCmacSTC mSmartCurve;
    /** 24小时温度记录 */
    public ClibCmac24HourRecord mTempRecord;
    /** 24小时湿度记录 */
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
