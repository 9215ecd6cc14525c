package com.galmevo.alarm.data;

/**
 * Latest common alarm of a gateway's accessory, filled by the native library. Each product reads
 * mType and mValue its own way.
 */
public class ClibMcbCommAlarmInfo implements Cloneable {
    /** Alarm code, defined by each product */
    public int mType;
    /** Value that goes with the code */
    public int mValue;

    public static String[] memberSequence() {
        return new String[] {"mType", "mValue"};
    }

    @Override
    public ClibMcbCommAlarmInfo clone() throws CloneNotSupportedException {
        return (ClibMcbCommAlarmInfo) super.clone();
    }
}
