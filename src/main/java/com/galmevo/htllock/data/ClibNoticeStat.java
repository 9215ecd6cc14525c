package com.galmevo.htllock.data;

/**
 * On/off state of one kind of lock notice, filled by the library.
 */
public class ClibNoticeStat implements Cloneable {
    /** Notice type */
    public byte mType;
    /** Whether notices are on */
    public boolean mEnable;

    public static String[] memberSequence() {
        return new String[] { "mType", "mEnable" };
    }

    @Override
    public ClibNoticeStat clone() throws CloneNotSupportedException {
        return (ClibNoticeStat) super.clone();
    }
}
