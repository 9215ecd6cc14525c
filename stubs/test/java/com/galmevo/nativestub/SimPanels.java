package com.galmevo.nativestub;

import com.galmevo.mcbspeechpanel.data.ClibMbspTemplateState;
import com.galmevo.mcbspeechpanel.data.McbSpeechPanelInfo;
import com.galmevo.padmusic.data.ClibPadGroupItem;
import com.galmevo.padmusic.data.ClibPadMusicItem;
import com.galmevo.padmusic.data.ClibPadMusicStat;
import com.galmevo.padmusic.data.PadMusicInfo;
import com.galmevo.scpn.data.CLibScpnKey;
import com.galmevo.scpn.data.CLibScpnState;
import com.galmevo.scpn.data.ScpnInfo;
import com.galmevo.switchpanel.data.ClibSwitchPanel;
import com.galmevo.switchpanel.data.SwitchPanelInfo;
import com.galmevo.switchpanel.data.yinsu.SwpnYsFanLampInfo;
import com.galmevo.timer.data.ClibOnoffTimer;
import com.galmevo.timer.data.OnoffTimerInfo;
import com.galmevo.wukit.data.ClibShortcutPower;
import com.galmevo.wukit.data.DevInfoInterface;

/**
 * The native library's stand-in (not the real library): the plain state of the simulated home's
 * switch panels, scene panels, speech panel and pad music player, filled after the device's
 * common info. A switch panel has three lines with the first one on (the socket one line, on; the
 * fan lamp its lamp and three fan speeds, lamp and low speed on), names and on-modes that can be
 * set, and room for 8 timers, those set on it; a scene panel has four keys (the central panel of ext
 * type 117 nine), none bound to a rule, named "Scene 1", "Scene 2" ... on the central panels (the T10
 * panels' keys have no names);
 * the speech panel holds its template (vendor 1, device 1, version 1.1) in English; the music
 * player plays "Song 1" of its three songs in a loop over all songs, with one list of two.
 */
public final class SimPanels {
    private static final byte LINES = 3;
    private static final byte FAN_LAMP = 4;
    private static final int FAN_LAMP_EXT_TYPE = 156;
    private static final int SOCKET_EXT_TYPE = 180;
    private static final byte MAX_TIMERS = 8;
    private static final byte SCENE_KEYS = 4;
    private static final byte NINE_KEYS = 9;
    private static final int NINE_KEYS_EXT_TYPE = 117;
    private static final int T10_EXT_TYPE = 179;
    private static final int YS_SCENE_EXT_TYPE = 154;
    private static final String[] SONGS = {"Song 1", "Song 2", "Song 3"};
    /** Play states, the loop mode and the play object "all songs" (ClibPadMusicStat). */
    private static final byte PLAYING = 1;
    private static final byte MODE_LOOP = 4;
    private static final byte ALL_SONGS = 1;

    private SimPanels() {
    }

    /** Sets the plain state of a device of this family; false when the info is none of its. */
    public static boolean fill(DevInfoInterface info) {
        if (info instanceof SwitchPanelInfo) {
            fillSwitchPanel((SwitchPanelInfo) info);
        } else if (info instanceof ScpnInfo) {
            ScpnInfo panel = (ScpnInfo) info;
            boolean t10 = panel.mDigest.mExttype == T10_EXT_TYPE || panel.mDigest.mExttype == YS_SCENE_EXT_TYPE;
            byte keys = panel.mDigest.mExttype == NINE_KEYS_EXT_TYPE ? NINE_KEYS : SCENE_KEYS;
            panel.mState = new CLibScpnState();
            panel.mState.mKeyCount = keys;
            panel.mState.mKeys = new CLibScpnKey[keys];
            for (int i = 0; i < keys; i++) {
                panel.mState.mKeys[i] = new CLibScpnKey();
                panel.mState.mKeys[i].mId = (byte) (i + 1);
                // the scene panels of the T10 kind have no names on the device
                panel.mState.mKeys[i].mIsValid = !t10;
                panel.mState.mKeys[i].mName = t10 ? "" : "Scene " + (i + 1);
            }
        } else if (info instanceof McbSpeechPanelInfo) {
            McbSpeechPanelInfo panel = (McbSpeechPanelInfo) info;
            panel.mState = new ClibMbspTemplateState();
            panel.mState.mVendorId = 1;
            panel.mState.mDeviceId = 1;
            panel.mState.mMajor = 1;
            panel.mState.mMinor = 1;
            panel.mState.mLanguage = ClibMbspTemplateState.LANGUAGE_TYPE_EN;
        } else if (info instanceof PadMusicInfo) {
            fillMusic((PadMusicInfo) info);
        } else {
            return false;
        }
        return true;
    }

    private static void fillSwitchPanel(SwitchPanelInfo info) {
        int extType = info.mDigest.mExttype;
        ClibSwitchPanel panel = new ClibSwitchPanel();
        panel.mLineNum = extType == SOCKET_EXT_TYPE ? 1 : extType == FAN_LAMP_EXT_TYPE ? FAN_LAMP : LINES;
        panel.mOnOffStat = extType == FAN_LAMP_EXT_TYPE ? 0x03 : 0x01;
        panel.mIsSupportTime = true;
        panel.mIsSupportNameSet = true;
        panel.mSupportOnMode = true;
        panel.mGlobalMode = 1;
        panel.mKeyOnMode = new byte[panel.mLineNum];
        java.util.Arrays.fill(panel.mKeyOnMode, (byte) 1);
        info.mSwitchPanel = panel;
        info.mTimerInfo = new OnoffTimerInfo();
        info.mTimerInfo.mValid = true;
        info.mTimerInfo.mMaxCount = MAX_TIMERS;
        info.mTimerInfo.mTimers = SimTimers.of(info.getHandle(), new ClibOnoffTimer[0]);
        if (info instanceof SwpnYsFanLampInfo) {
            ((SwpnYsFanLampInfo) info).mShortcutPower = new ClibShortcutPower();
            ((SwpnYsFanLampInfo) info).mShortcutPower.mTime = 3600;
        }
    }

    private static void fillMusic(PadMusicInfo info) {
        info.mMusicItems = new ClibPadMusicItem[SONGS.length];
        for (int i = 0; i < SONGS.length; i++) {
            info.mMusicItems[i] = new ClibPadMusicItem();
            info.mMusicItems[i].mId = i + 1;
            info.mMusicItems[i].mName = SONGS[i];
            info.mMusicItems[i].mSinger = "Singer";
            info.mMusicItems[i].mAlbum = "Album";
            info.mMusicItems[i].mTotalTime = 180;
        }
        ClibPadGroupItem group = new ClibPadGroupItem();
        group.mId = 1;
        group.mName = "Favourites";
        group.mMusicIds = new int[] {1, 2};
        info.mGroupItems = new ClibPadGroupItem[] {group};
        info.mMusicStat = new ClibPadMusicStat();
        info.mMusicStat.mPlayStat = PLAYING;
        info.mMusicStat.mPlayMode = MODE_LOOP;
        info.mMusicStat.mPlayObj = ALL_SONGS;
        info.mMusicStat.setPlayMusicItem(info.mMusicItems[0]);
    }
}
