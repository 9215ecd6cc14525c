package com.galmevo.mcbbodysensor.data;

/**
 * Body sensor state, filled by the library in memberSequence() order.
 */
public class ClibHumanSensor implements Cloneable {
    /** Whether armed */
    public boolean mGuardEnable;
    /** Battery level */
    public byte mBattary;
    /** Number of detections */
    public int mDetectedCount;
    /** Whether hotel RCU is supported */
    public boolean mSupportRcu;

    public static String[] memberSequence() {
        return new String[] { "mGuardEnable", "mBattary", "mDetectedCount", "mSupportRcu" };
    }

    @Override
    public ClibHumanSensor clone() throws CloneNotSupportedException {
        return (ClibHumanSensor) super.clone();
    }
}
