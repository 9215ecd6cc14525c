/*
 * Holds all CB2 light blocks of a control gateway; memberSequence gives the fill order, and clone
 * makes a deep copy.
 */
package com.galmevo.mcbgw.cben.data;

/**
 * CB2 light info of a control gateway: all its blocks.
 */
public class ClibScmCb2Info implements Cloneable {
    /** Light blocks */
    public ClibScmCb2Dev[] mDevs;

    public static String[] memberSequence() {
        return new String[] {"mDevs"};
    }

    @Override
    public ClibScmCb2Info clone() throws CloneNotSupportedException {
        ClibScmCb2Info info = (ClibScmCb2Info) super.clone();
        if (mDevs != null) {
            // Cloning the array alone is shallow, so each slot gets its own clone. Null slots stay
            // null, and a null array stays null.
            info.mDevs = mDevs.clone();
            for (int i = 0; i < mDevs.length; i++) {
                info.mDevs[i] = mDevs[i] == null ? null : mDevs[i].clone();
            }
        }
        return info;
    }
}
