/*
 * Holds WAN settings: a validity flag, a WAN count and an array of per-WAN physical items. clone
 * deep-copies the array and each item, so a copy can be edited on its own.
 */
package com.galmevo.wukit.data;

public class ClibWanConfig implements Cloneable {
    public boolean mDataValid;
    public byte    mWanNum;
    public ClibWanPhyItem[] mWanPhyItem;

    public static String[] memberSequence() {
        return new String[] {"mDataValid", "mWanNum", "mWanPhyItem"};
    }

    @Override
    public ClibWanConfig clone() throws CloneNotSupportedException {
        ClibWanConfig clibWanConfig = (ClibWanConfig) super.clone();
        // A null array stays null; otherwise every element must be non-null, since each is cloned.
        // mWanNum is not checked against the array length.
        if (mWanPhyItem != null) {
            clibWanConfig.mWanPhyItem = mWanPhyItem.clone();
            for (int i = 0; i < mWanPhyItem.length; i++) {
                clibWanConfig.mWanPhyItem[i] = mWanPhyItem[i].clone();
            }
        }
        return clibWanConfig;
    }

    public void setDataValid(boolean DataValid) {
        mDataValid = DataValid;
    }

    public boolean isDataValid() {
        return mDataValid;
    }

    public byte getWanNum() {
        return mWanNum;
    }

    public ClibWanPhyItem[] getWanPhyItem() {
        return mWanPhyItem;
    }
}
