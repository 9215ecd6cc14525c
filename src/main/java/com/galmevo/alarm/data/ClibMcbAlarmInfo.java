package com.galmevo.alarm.data;

/**
 * Latest alarm of a gateway's door sensor, filled by the native library.
 */
public class ClibMcbAlarmInfo implements Cloneable {
    /** Kind of alarm: 0 door, 1 vibration, 2 forced open, 3 alarm, 4 low battery */
    public byte mInfoType;
    /** 1 raised, 0 cleared */
    public byte mValue;

    public static String[] memberSequence() {
        return new String[] {"mInfoType", "mValue"};
    }

    @Override
    public ClibMcbAlarmInfo clone() throws CloneNotSupportedException {
        return (ClibMcbAlarmInfo) super.clone();
    }
}
