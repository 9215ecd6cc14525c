package com.galmevo.wuneng.data;

/**
 * 限额提醒: the plug alarms when its load passes the limit (W) while the reminder is on.
 */
public class ClibWunengAlarmLimit implements Cloneable {
    public boolean mEnable;
    public int mPowerLimit;

    public static String[] memberSequence() {
        return new String[]{"mEnable", "mPowerLimit"};
    }

    @Override
    public ClibWunengAlarmLimit clone() throws CloneNotSupportedException {
        return (ClibWunengAlarmLimit) super.clone();
    }
}
