package com.galmevo.temphumisensor.data;

/**
 * 温湿度传感器当前状态，由jni层按memberSequence()的顺序填充。
 * 无读数时温度、湿度为 Byte.MAX_VALUE。
 */
public class ClibTempHumi implements Cloneable {
    /** 温度，单位摄氏度 */
    public byte mTemp;
    /** 湿度，单位% */
    public byte mHumi;
    /** 电池电量 */
    public byte mBattery;

    public static String[] memberSequence() {
        return new String[] { "mTemp", "mHumi", "mBattery" };
    }

    @Override
    public ClibTempHumi clone() throws CloneNotSupportedException {
        return (ClibTempHumi) super.clone();
    }
}
