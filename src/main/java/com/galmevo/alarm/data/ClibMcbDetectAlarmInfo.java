package com.galmevo.alarm.data;

/**
 * Latest alarm of a gateway's body sensor, filled by the native library.
 */
public class ClibMcbDetectAlarmInfo implements Cloneable {
    /** Kind of alarm: 0 detection, 1 battery, 2 notification */
    public byte mInfoType;
    /** 1 raised, 0 cleared */
    public byte mValue;

    public static String[] memberSequence() {
        return new String[] {"mInfoType", "mValue"};
    }

    @Override
    public ClibMcbDetectAlarmInfo clone() throws CloneNotSupportedException {
        return (ClibMcbDetectAlarmInfo) super.clone();
    }
}
