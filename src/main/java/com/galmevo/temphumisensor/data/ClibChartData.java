package com.galmevo.temphumisensor.data;

/**
 * One sample of the temperature/humidity curve (one per two hours), filled by the library in memberSequence() order.
 * An invalid sample is Byte.MAX_VALUE.
 */
public class ClibChartData implements Cloneable {
    /** Invalid value */
    public static final byte INVALID_VALUE = Byte.MAX_VALUE;

    /** Temperature, Celsius */
    public byte mTemp;
    /** Humidity, % */
    public byte mHumi;

    public static String[] memberSequence() {
        return new String[] { "mTemp", "mHumi" };
    }

    public boolean isTempValid() {
        return mTemp != INVALID_VALUE;
    }

    public byte getTemp() {
        return mTemp;
    }

    public boolean isHumiValid() {
        return mHumi != INVALID_VALUE;
    }

    public byte getHumi() {
        return mHumi;
    }

    @Override
    public ClibChartData clone() throws CloneNotSupportedException {
        return (ClibChartData) super.clone();
    }
}
