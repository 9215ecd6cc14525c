package com.galmevo.ch2o.data;

/**
 * 甲醛浓度曲线的一个采样点，由jni层填充。
 */
public class ClibCh2oHisItem implements Cloneable {
    /** 采样时间，Unix 秒 */
    public int mTimeStamp;
    /** 甲醛浓度，单位 0.01mg/m³ */
    public short mDensity;

    public static String[] memberSequence() {
        return new String[] { "mTimeStamp", "mDensity" };
    }

    @Override
    public ClibCh2oHisItem clone() throws CloneNotSupportedException {
        return (ClibCh2oHisItem) super.clone();
    }
}
