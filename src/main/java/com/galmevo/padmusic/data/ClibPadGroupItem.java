/*
 * Holds one playlist: an id, a name and an ordered array of song ids. memberSequence names the
 * three fields in a fixed order.
 */
package com.galmevo.padmusic.data;

/**
 * 平板音响上的一个歌单：名称和按顺序排列的歌曲 id。
 */
public class ClibPadGroupItem implements Cloneable {
    public int mId;
    public String mName;
    public int[] mMusicIds;

    public static String[] memberSequence() {
        return new String[]{"mId", "mName", "mMusicIds"};
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public int[] getMusicIds() {
        return mMusicIds;
    }

    @Override
    public ClibPadGroupItem clone() throws CloneNotSupportedException {
        ClibPadGroupItem item = (ClibPadGroupItem) super.clone();
        // The id array is cloned too, so changing the copy's list leaves the original alone; a
        // null array stays null.
        item.mMusicIds = mMusicIds == null ? null : mMusicIds.clone();
        return item;
    }
}
