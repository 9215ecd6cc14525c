/*
 * Plain pair of one frequency and its amplitude, both stored as 16-bit shorts by the constructor.
 */
package com.galmevo.mcblightenv.data;

/**
 * 频闪的一个频率分量：频率和它的幅值。
 */
public class UILightEnvFiAmp {
    /** 频率（Hz） */
    public short mRate;
    /** 幅值 */
    public short mRateAmp;

    public UILightEnvFiAmp(short rate, short rateAmp) {
        mRate = rate;
        mRateAmp = rateAmp;
    }
}
