package com.galmevo.bolt.data;

/**
 * Local data: the lock's WiFi parameters.
 */
public class ClibBoltWiFi implements Cloneable {
    /** Whether router parameters are used */
    public boolean mUseAp;
    /** Largest index */
    public byte mMaxIndex;
    /** Current index */
    public byte mIndex;

    public static String[] memberSequence() {
        return new String[] {"mUseAp", "mMaxIndex", "mIndex"};
    }

    @Override
    public ClibBoltWiFi clone() throws CloneNotSupportedException {
        return (ClibBoltWiFi) super.clone();
    }
}
