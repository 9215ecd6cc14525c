/*
 * Holds one song: its id, name, singer, album and length in seconds, with getters and a
 * memberSequence that lists the five fields in order. The shallow clone copies everything, since
 * every field is a primitive or an immutable String.
 */
package com.galmevo.padmusic.data;

/**
 * 平板音响上的一首歌曲。
 */
public class ClibPadMusicItem implements Cloneable {
    public int mId;
    public String mName;
    public String mSinger;
    public String mAlbum;
    /** 时长（秒） */
    public int mTotalTime;

    public static String[] memberSequence() {
        return new String[]{"mId", "mName", "mSinger", "mAlbum", "mTotalTime"};
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getSinger() {
        return mSinger;
    }

    public String getAlbum() {
        return mAlbum;
    }

    public int getTotalTime() {
        return mTotalTime;
    }

    @Override
    public ClibPadMusicItem clone() throws CloneNotSupportedException {
        return (ClibPadMusicItem) super.clone();
    }
}
