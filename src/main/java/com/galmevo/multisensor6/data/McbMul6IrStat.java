package com.galmevo.multisensor6.data;

/**
 * The aircon state of the six-in-one sensor's IR control: matched, power, mode, temperature, wind,
 * swing. Filled by the native library in memberSequence() order.
 */
public class McbMul6IrStat implements Cloneable {
    /** Whether an aircon code is matched */
    public boolean mMatched;
    public boolean mPower;
    public byte mMode;
    public byte mTemp;
    public byte mWind;
    public byte mWindDirect;

    public static String[] memberSequence() {
        return new String[]{"mMatched", "mPower", "mMode", "mTemp", "mWind", "mWindDirect"};
    }

    @Override
    public McbMul6IrStat clone() throws CloneNotSupportedException {
        return (McbMul6IrStat) super.clone();
    }
}
