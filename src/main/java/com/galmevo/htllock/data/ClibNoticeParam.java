package com.galmevo.htllock.data;

/**
 * Parameters to switch one kind of lock notice, handed to the library.
 */
public class ClibNoticeParam {
    /** Notice type */
    public byte mType;
    /** Whether notices are on */
    public boolean mEnable;

    public static String[] memberSequence() {
        return new String[] { "mType", "mEnable" };
    }
}
