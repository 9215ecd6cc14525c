package com.galmevo.mcbbodysensor.data;

/**
 * 人体感应器报警间隔，由jni层按memberSequence()的顺序填充。
 */
public class ClibAlarmTime implements Cloneable {
    /** 报警间隔，单位秒 */
    public int mTimeInterval;

    public static String[] memberSequence() {
        return new String[] { "mTimeInterval" };
    }

    @Override
    public ClibAlarmTime clone() throws CloneNotSupportedException {
        return (ClibAlarmTime) super.clone();
    }
}
