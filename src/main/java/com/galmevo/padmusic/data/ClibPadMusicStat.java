package com.galmevo.padmusic.data;

/**
 * 平板音响播放状态。播放状态 1 播放、2 暂停；播放模式 1、2 不支持切歌，3 顺序、4 循环、5 随机；
 * 播放对象 1 全部歌曲、2 歌单、3 歌手、4 专辑。
 */
public class ClibPadMusicStat implements Cloneable {
    public byte mPlayStat;
    public byte mPlayMode;
    public byte mPlayObj;
    public int mPlayingGroupId;
    public int mPlayingMusicId;
    public String mPlayingMusic;
    public String mPlayingSinger;
    public String mPlayingAlbum;

    public static String[] memberSequence() {
        return new String[]{"mPlayStat", "mPlayMode", "mPlayObj", "mPlayingGroupId", "mPlayingMusicId",
                "mPlayingMusic", "mPlayingSinger", "mPlayingAlbum"};
    }

    public boolean isPlaying() {
        // Pause (2) and every other value count as not playing.
        return mPlayStat == 1;
    }

    public void setPlayStat(byte playStat) {
        mPlayStat = playStat;
    }

    public int getPlayMode() {
        // The byte code is widened to int unchanged.
        return mPlayMode;
    }

    public int getPlayObj() {
        return mPlayObj;
    }

    public int getPlayingGroupId() {
        return mPlayingGroupId;
    }

    public int getPlayingMusicId() {
        return mPlayingMusicId;
    }

    public String getPlayingMusic() {
        return mPlayingMusic;
    }

    public String getPlayingSinger() {
        return mPlayingSinger;
    }

    public String getPlayingAlbum() {
        return mPlayingAlbum;
    }

    /** 记下正在播放的歌曲（id、名称、歌手、专辑） */
    public void setPlayMusicItem(ClibPadMusicItem item) {
        // A null item throws on this first line, before any field changes; mPlayingGroupId and the
        // play state, mode and object are never touched here.
        mPlayingMusicId = item.getId();
        mPlayingMusic = item.getName();
        mPlayingSinger = item.getSinger();
        mPlayingAlbum = item.getAlbum();
    }

    @Override
    public ClibPadMusicStat clone() throws CloneNotSupportedException {
        // A shallow clone gives a full copy, because every field is a primitive or an immutable
        // String.
        return (ClibPadMusicStat) super.clone();
    }
}
