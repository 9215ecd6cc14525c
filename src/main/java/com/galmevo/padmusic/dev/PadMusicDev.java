/*
 * Reads play state, songs and playlists straight from the PadMusicInfo passed to the constructor,
 * so each read reflects what that info holds at the moment of the call. Each command goes to a
 * native function keyed by getHandle(), and the raw result is mapped by KitRs.clibRsMap; the
 * fragments that call these methods treat 0 as success. The playlist lookups join playlists to
 * songs by id. The remaining methods adapt the speaker to the shared device UI: description,
 * icons, rank, swipe actions and a settings object.
 */
package com.galmevo.padmusic.dev;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;

import com.galmevo.base.api.DevRanks;
import com.galmevo.base.api.WifiDev;
import com.galmevo.base.api.impl.Default60DevSettingImpl;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.entity.EnhBitSet;
import com.galmevo.base.shortcut.CmpgDevShortFragment;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.padmusic.R;
import com.galmevo.padmusic.data.ClibPadGroupItem;
import com.galmevo.padmusic.data.ClibPadMusicItem;
import com.galmevo.padmusic.data.ClibPadMusicStat;
import com.galmevo.padmusic.data.PadMusicInfo;
import com.galmevo.padmusic.ui.PadMusicDevShortFragment;
import com.galmevo.padmusic.ui.PadMusicGroupEditFragment;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.ClibWifiDevInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 平板音响：播放控制和歌单管理，每个命令带本设备的 handle 交给库。
 * 首页打开播放器（快捷页），播放器的“控制页”按钮打开歌单页。
 */
public class PadMusicDev extends WifiDev {
    /**
     * Every getter below checks it for null and returns null in that case.
     */
    private PadMusicInfo mInfo;
    /**
     * Created on first use by getDevSettingInterface and reused after that.
     */
    private Default60DevSettingImpl mSettingImpl;

    public PadMusicDev(DevInfoInterface devInfo) {
        super(devInfo);
        // The cast throws ClassCastException for any info that is not a PadMusicInfo.
        mInfo = (PadMusicInfo) devInfo;
    }

    public ClibPadMusicStat getMusicStat() {
        return mInfo != null ? mInfo.mMusicStat : null;
    }

    /** 全部歌曲 */
    public ClibPadMusicItem[] findAllMusicItems() {
        // Returns the info's own array, not a copy.
        return mInfo != null ? mInfo.mMusicItems : null;
    }

    /** 歌单中的歌曲，按歌单顺序；没有该歌单时为空 */
    @NonNull
    public List<ClibPadMusicItem> findAllMusicItems(int groupId) {
        // A new list is built on each call, so callers may change it.
        List<ClibPadMusicItem> list = new ArrayList<>();
        ClibPadGroupItem group = findGroupItem(groupId);
        ClibPadMusicItem[] musics = findAllMusicItems();
        // An unknown group, a group without an id array, or an empty or null song array all give
        // the empty list.
        if (group == null || group.getMusicIds() == null || SysUtils.Arrays.isEmpty(musics)) {
            return list;
        }
        // The result follows the playlist's id order. Each id matches the first song with that id,
        // and ids with no song are skipped. For example, ids {7, 3, 9} with songs 3 and 7 present
        // give [song 7, song 3]. The cost grows as ids times songs.
        for (int musicId : group.getMusicIds()) {
            for (ClibPadMusicItem item : musics) {
                if (item.getId() == musicId) {
                    list.add(item);
                    break;
                }
            }
        }
        return list;
    }

    public ClibPadGroupItem[] findAllGroupItems() {
        return mInfo != null ? mInfo.mGroupItems : null;
    }

    /**
     * A linear scan that returns the first playlist with the id, or null when none matches or
     * there are no playlists.
     */
    public ClibPadGroupItem findGroupItem(int groupId) {
        ClibPadGroupItem[] groups = findAllGroupItems();
        if (groups != null) {
            for (ClibPadGroupItem group : groups) {
                if (group.getId() == groupId) {
                    return group;
                }
            }
        }
        return null;
    }

    /** 播放或暂停 */
    public int playMusic(boolean play) {
        // true plays and false pauses.
        return KitRs.clibRsMap(jniPadMusicPlay(getHandle(), play));
    }

    /**
     * 播放指定歌曲
     *
     * @param playObj 播放对象（1 全部、2 歌单、3 歌手、4 专辑）
     * @param objName 歌手或专辑名，其它对象为空串
     */
    public int setPlayObj(int playObj, int musicId, int groupId, String objName) {
        // playObj is narrowed to a byte, so only values from -128 to 127 pass through unchanged;
        // the codes 1 to 4 fit.
        return KitRs.clibRsMap(jniPadMusicSetPlayObj(getHandle(), (byte) playObj, musicId, groupId, objName));
    }

    public int removeMusicGroup(int groupId) {
        return KitRs.clibRsMap(jniPadMusicRemoveGroup(getHandle(), groupId));
    }

    public int renameMusicGroup(int groupId, String name) {
        return KitRs.clibRsMap(jniPadMusicRenameGroup(getHandle(), groupId, name));
    }

    /** 设置歌单的歌曲（按给定顺序） */
    public int setGroupMusics(int groupId, int[] musicIds) {
        // The array's order becomes the playlist's order.
        return KitRs.clibRsMap(jniPadMusicSetGroupMusics(getHandle(), groupId, musicIds));
    }

    /*------------------------------- 页面与显示 -------------------------------*/
    @Override
    public boolean gotoControlPage(Context context, boolean ctrlEn) {
        // Opens the playlist edit page for this handle whatever ctrlEn is, and always returns
        // true.
        PadMusicGroupEditFragment.showThisPage(context, getHandle());
        return true;
    }

    @Override
    public boolean showControlPage(BaseFragment fragment, boolean show) {
        // Showing opens the shared shortcut host with the player fragment; hiding is handed to the
        // base class.
        if (show) {
            CmpgDevShortFragment.showThisPage(fragment, getHandle(), PadMusicDevShortFragment.class);
            return true;
        }
        return super.showControlPage(fragment, false);
    }

    @Override
    public DefaultDevSettingImpl getDevSettingInterface() {
        if (mSettingImpl == null) {
            mSettingImpl = new Default60DevSettingImpl();
        }
        // The handle is set again on every call, so the reused object always carries this device's
        // current handle.
        mSettingImpl.setHandle(getHandle());
        return mSettingImpl;
    }

    @Override
    public SpannableStringBuilder getMajorDesc(Context context) {
        SpannableStringBuilder desc = new SpannableStringBuilder();
        ClibPadMusicStat stat = getMusicStat();
        // While playing, the song name is put into the playing format, with a null name turned
        // into an empty string. A missing stat or any non-playing state shows the pause text.
        if (stat != null && stat.isPlaying()) {
            desc.append(ThemeManager.getString(R.string.pdmc_playing_format,
                    SysUtils.Text.stringNotNull(stat.getPlayingMusic())));
        } else {
            desc.append(ThemeManager.getString(R.string.pdmc_state_pause));
        }
        return desc;
    }

    @Override
    public int getMajorColorRid() {
        return R.color.comm_main;
    }

    @Override
    public int getNameRid() {
        return R.string.pdmc_dev_name;
    }

    @Override
    public int getIconRid() {
        return R.drawable.pdmc_dev_icon;
    }

    @Override
    public int getSmallIconRid() {
        return R.drawable.pdmc_dev_icon;
    }

    @NonNull
    @Override
    public DevRanks getDevRank() {
        return DevRanks.MUSIC_PLAYER;
    }

    @Override
    public String branchId() {
        return "branch.PadMusicDev";
    }

    @Override
    public EnhBitSet getSwipeActions() {
        EnhBitSet bitSet = new EnhBitSet();
        // Exactly one swipe action bit is set.
        bitSet.set(17);
        return bitSet;
    }

    @Override
    public int getDevAttr() {
        // No attribute is read or controlled: getDevAttr always returns 0, and ctrlDevAttr always
        // returns -1 without sending anything.
        return 0;
    }

    @Override
    public int ctrlDevAttr(@NonNull BaseFragment fragment, int attr, int value) {
        return -1;
    }

    @Override
    public ClibWifiDevInfo getCommWifiInfo() {
        // This and getDigest read the fields PadMusicInfo inherits, and return null when there is
        // no info.
        return mInfo != null ? mInfo.mCommonInfo : null;
    }

    @Override
    protected ClibDevDigest getDigest() {
        return mInfo != null ? mInfo.mDigest : null;
    }

    /*------------------------------- natives -------------------------------*/
    private static native int jniPadMusicPlay(int handle, boolean play);

    private static native int jniPadMusicSetPlayObj(int handle, byte playObj, int musicId, int groupId, String objName);

    private static native int jniPadMusicRemoveGroup(int handle, int groupId);

    private static native int jniPadMusicRenameGroup(int handle, int groupId, String name);

    private static native int jniPadMusicSetGroupMusics(int handle, int groupId, int[] musicIds);
}
