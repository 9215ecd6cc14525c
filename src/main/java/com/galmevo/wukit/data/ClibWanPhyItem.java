/*
 * One WAN physical port's type as the native library reports it.
 */
package com.galmevo.wukit.data;

/**
 * <p>一个WAN物理口.</p>
 */
public class ClibWanPhyItem implements Cloneable {
    public byte        mWanType;       // 1 - 有线，2 - WiFi

    public static String[] memberSequence() {
        return new String[] {"mWanType"};
    }

    /**
     * Shallow copy suffices for a single byte field.
     */
    @Override
    public ClibWanPhyItem clone() throws CloneNotSupportedException {
        return (ClibWanPhyItem) super.clone();
    }

    public byte getWanType() {
        return mWanType;
    }
}
