package com.galmevo.mcbbodysensor.data;

/**
 * Body sensor alarm interval, filled by the library in memberSequence() order.
 */
public class ClibAlarmTime implements Cloneable {
    /** Alarm interval, seconds */
    public int mTimeInterval;

    public static String[] memberSequence() {
        return new String[] { "mTimeInterval" };
    }

    @Override
    public ClibAlarmTime clone() throws CloneNotSupportedException {
        return (ClibAlarmTime) super.clone();
    }
}
