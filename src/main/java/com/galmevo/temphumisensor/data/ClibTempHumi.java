package com.galmevo.temphumisensor.data;

/**
 * Temperature/humidity sensor state, filled by the library in memberSequence() order.
 * Without a reading, temperature and humidity are Byte.MAX_VALUE.
 */
public class ClibTempHumi implements Cloneable {
    /** Temperature, Celsius */
    public byte mTemp;
    /** Humidity, % */
    public byte mHumi;
    /** Battery level */
    public byte mBattery;

    public static String[] memberSequence() {
        return new String[] { "mTemp", "mHumi", "mBattery" };
    }

    @Override
    public ClibTempHumi clone() throws CloneNotSupportedException {
        return (ClibTempHumi) super.clone();
    }
}
