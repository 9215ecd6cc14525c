/*
 * Holds one sensor's current state and its density curve, and clone returns a deep copy that
 * shares neither with the original.
 */
package com.galmevo.ch2o.data;

/**
 * Formaldehyde data: current state and the density curve.
 */
public class ClibCh2oInfo implements Cloneable {
    /** Current state */
    public ClibCh2oStat mStat;
    /** Density curve */
    public ClibCh2oHisItem[] mItems;

    public static String[] memberSequence() {
        return new String[] { "mStat", "mItems" };
    }

    @Override
    public ClibCh2oInfo clone() throws CloneNotSupportedException {
        ClibCh2oInfo info = (ClibCh2oInfo) super.clone();
        info.mStat = (mStat == null) ? null : mStat.clone();
        if (mItems != null) {
            // The array copy still points at the original samples, so each slot is then replaced
            // by its own clone. A null slot stays null, and a null array stays null from
            // super.clone.
            info.mItems = mItems.clone();
            for (int i = 0; i < mItems.length; i++) {
                info.mItems[i] = (mItems[i] == null) ? null : mItems[i].clone();
            }
        }
        return info;
    }
}
