/*
 * Holds one channel list: a validity flag, a list id, the last modify time, a bound remote id, a
 * name and its items. clone makes a deep copy, so editing the copy's items leaves the source
 * untouched.
 */
package com.galmevo.wukit.data;

public class ClibIrtChannelData implements Cloneable {
    public boolean             mValid;
    public byte                mListId;
    public int                 mLastModifyTime;
    public byte                mBindRemoteId;
    public String              mName;
    public ClibIrtChannelItem[]mItems;

    public static String[] memberSequence() {
        return new String[] {"mValid", "mListId", "mLastModifyTime", "mBindRemoteId", "mName", "mItems"};
    }
    @Override
    protected ClibIrtChannelData clone() throws CloneNotSupportedException {
        ClibIrtChannelData clibIrtChannelData = (ClibIrtChannelData) super.clone();
        // A null mItems stays null in the copy. Otherwise every element must be non-null, because
        // each one is cloned in turn.
        if (mItems != null) {
            // Cloning the array alone would share the item objects, so the loop then replaces each
            // slot with its own item copy.
            clibIrtChannelData.mItems = mItems.clone();
            for (int i = 0; i < mItems.length; i++) {
                clibIrtChannelData.mItems[i] = mItems[i].clone();
            }
        }

        return clibIrtChannelData;
    }

    public boolean isValid() {
        return mValid;
    }

    public byte getListId() {
        return mListId;
    }

    public int getLastModifyTime() {
        return mLastModifyTime;
    }

    public byte getBindRemoteId() {
        return mBindRemoteId;
    }

    public String getName() {
        return mName;
    }

    public ClibIrtChannelItem[] getItems() {
        return mItems;
    }
}
