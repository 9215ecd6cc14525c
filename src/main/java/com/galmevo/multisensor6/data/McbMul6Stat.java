package com.galmevo.multisensor6.data;

/**
 * 六合一传感器状态：电量、支持的检测类型（第n位为类型n）和各项读数。由jni层按memberSequence()的顺序填充。
 */
public class McbMul6Stat implements Cloneable {
    /** 电量百分比 */
    public byte mBattery;
    /** 支持的检测类型，第n位表示类型n */
    public int mSupportMask;
    /** 温度（摄氏度） */
    public byte mTemp;
    /** 湿度（%） */
    public byte mHumi;
    /** PM2.5（ug/m3） */
    public short mPm25;
    /** 二氧化碳（ppm） */
    public short mCo2;
    /** 甲醛（ug/m3） */
    public short mCh2o;
    /** TVOC（ug/m3） */
    public short mTvoc;
    /** 噪音（dB） */
    public byte mNoise;

    public static String[] memberSequence() {
        return new String[]{"mBattery", "mSupportMask", "mTemp", "mHumi", "mPm25", "mCo2",
                            "mCh2o", "mTvoc", "mNoise"};
    }

    /* 是否支持某检测类型 */
    public boolean isTypeSupport(int type) {
        return type >= 0 && type < 32 && (mSupportMask & (1 << type)) != 0;
    }

    @Override
    public McbMul6Stat clone() throws CloneNotSupportedException {
        return (McbMul6Stat) super.clone();
    }
}
