package com.galmevo.temphumisensor.data;

/**
 * 温湿度历史曲线的一个采样点（每两小时一个），由jni层按memberSequence()的顺序填充。
 * 无效采样以 Byte.MAX_VALUE 表示。
 */
public class ClibChartData implements Cloneable {
    /** 无效值 */
    public static final byte INVALID_VALUE = Byte.MAX_VALUE;

    /** 温度，单位摄氏度 */
    public byte mTemp;
    /** 湿度，单位% */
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
