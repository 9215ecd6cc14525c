package com.galmevo.multisensor6.data;

/**
 * Six-in-one sensor state: battery, the supported reading types (bit n for type n) and each
 * reading. Filled by the native library in memberSequence() order.
 */
public class McbMul6Stat implements Cloneable {
    /** Battery percentage */
    public byte mBattery;
    /** Supported reading types, bit n for type n */
    public int mSupportMask;
    /** Temperature (degrees Celsius) */
    public byte mTemp;
    /** Humidity (%) */
    public byte mHumi;
    /** PM2.5 (ug/m3) */
    public short mPm25;
    /** CO2 (ppm) */
    public short mCo2;
    /** Formaldehyde (ug/m3) */
    public short mCh2o;
    /** TVOC (ug/m3) */
    public short mTvoc;
    /** Noise (dB) */
    public byte mNoise;

    public static String[] memberSequence() {
        return new String[]{"mBattery", "mSupportMask", "mTemp", "mHumi", "mPm25", "mCo2",
                            "mCh2o", "mTvoc", "mNoise"};
    }

    /* Whether a reading type is supported */
    public boolean isTypeSupport(int type) {
        return type >= 0 && type < 32 && (mSupportMask & (1 << type)) != 0;
    }

    @Override
    public McbMul6Stat clone() throws CloneNotSupportedException {
        return (McbMul6Stat) super.clone();
    }
}
