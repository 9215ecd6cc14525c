package com.galmevo.htllock.data;

/**
 * The lock's temporary password (the last one set); also handed to the library when setting it.
 */
public class ClibHtlLockSetPin implements Cloneable {
    /** Temporary password */
    public String mPin;

    public static String[] memberSequence() {
        return new String[] { "mPin" };
    }

    @Override
    public ClibHtlLockSetPin clone() throws CloneNotSupportedException {
        return (ClibHtlLockSetPin) super.clone();
    }
}
