/*
 * Holds one speaker's data: the inherited digest and common info, plus its play state, songs and
 * playlists. clone copies these deeply, so a copy shares no stat, song or playlist object with the
 * original. createDevInterface wraps this info in a PadMusicDev, and getDevAppliTypeData reports
 * true only while the speaker is online and playing.
 */
package com.galmevo.padmusic.data;

import android.support.annotation.NonNull;

import com.galmevo.padmusic.dev.PadMusicDev;
import com.galmevo.wukit.data.WifiDevInfo;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevInterface;

/**
 * 平板音响信息：播放状态、歌曲和歌单。
 */
public class PadMusicInfo extends WifiDevInfo {
    public ClibPadMusicStat mMusicStat;
    public ClibPadMusicItem[] mMusicItems;
    public ClibPadGroupItem[] mGroupItems;

    public static String[] memberSequence() {
        // The two inherited fields come first, followed by the three fields declared here.
        return new String[]{"mDigest", "mCommonInfo", "mMusicStat", "mMusicItems", "mGroupItems"};
    }

    @Override
    public PadMusicInfo clone() {
        PadMusicInfo info = (PadMusicInfo) super.clone();
        try {
            info.mMusicStat = mMusicStat == null ? null : mMusicStat.clone();
            if (mMusicItems != null) {
                info.mMusicItems = mMusicItems.clone();
                for (int i = 0; i < mMusicItems.length; i++) {
                    // Each element is cloned as well, so every element must be non-null.
                    info.mMusicItems[i] = mMusicItems[i].clone();
                }
            }
            if (mGroupItems != null) {
                info.mGroupItems = mGroupItems.clone();
                for (int i = 0; i < mGroupItems.length; i++) {
                    info.mGroupItems[i] = mGroupItems[i].clone();
                }
            }
        } catch (CloneNotSupportedException e) {
            // If a clone fails, the stack trace is printed and the partly copied info is still
            // returned.
            e.printStackTrace();
        }
        return info;
    }

    @Override
    public DevInterface createDevInterface() {
        return new PadMusicDev(this);
    }

    @NonNull
    @Override
    public DevAppliType getDevAppliType() {
        return DevAppliType.APPLIANCE;
    }

    @Override
    public void getDevAppliTypeData(@NonNull DevAppliTypeData data) {
        // A missing stat counts as not playing.
        data.setData(isOnline() && mMusicStat != null && mMusicStat.isPlaying());
    }
}
