package com.galmevo.mcbbodysensor.data;

/**
 * 人体感应器状态，由jni层按memberSequence()的顺序填充。
 */
public class ClibHumanSensor implements Cloneable {
    /** 是否布防 */
    public boolean mGuardEnable;
    /** 电池电量 */
    public byte mBattary;
    /** 检测到人体的次数 */
    public int mDetectedCount;
    /** 是否支持酒店RCU */
    public boolean mSupportRcu;

    public static String[] memberSequence() {
        return new String[] { "mGuardEnable", "mBattary", "mDetectedCount", "mSupportRcu" };
    }

    @Override
    public ClibHumanSensor clone() throws CloneNotSupportedException {
        return (ClibHumanSensor) super.clone();
    }
}
