/*
 * Lets the user choose a playlist's songs from all of the speaker's songs. initView builds one
 * checkable row per song, pre-checked when the song is already in the playlist, and hands the rows
 * to the list. Each check change refreshes only that row through mCheckListener. Done turns the
 * checked rows into an id array, sends it with setGroupMusics and closes the page only on 0.
 */
package com.galmevo.padmusic.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.padmusic.R;
import com.galmevo.padmusic.data.ClibPadMusicItem;
import com.galmevo.padmusic.dev.PadMusicDev;
import com.galmevo.padmusic.ui.data.MusicItemData;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.SimpleAdapterHelper;
import com.galmevo.view.recyview.impl.CheckState;
import com.galmevo.view.recyview.impl.ICheckListener;
import com.galmevo.view.recyview.impl.ICheckStateSet;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑歌单的歌曲：全部歌曲中勾选的歌曲（按列表顺序）在点完成后成为歌单的歌曲。
 */
public class PadMusicModifySongsFragment extends BaseListFragment {
    private static final String KEY_GROUP_ID = "k.group.id";

    private PadMusicDev mPadMusicDev;
    private int mGroupId;
    /**
     * Rows follow the order of the speaker's song array, not the playlist's order. Done reads the
     * check states from here, so it sends ids in the song array's order.
     */
    private final List<MusicItemData> mItems = new ArrayList<>();

    /**
     * Notifies only the row whose state changed.
     */
    private final ICheckListener mCheckListener = new ICheckListener() {
        @Override
        public void onChecked(@NonNull ICheckStateSet stateSet) {
            ((MusicItemData) stateSet).notifyDataChanged();
        }
    };

    public static void showThisPage(Context context, int handle, int groupId) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        bundle.putBoolean("bf.k.st", true);
        // Stored under KEY_GROUP_ID so that initField can read it back; a missing key reads as 0.
        bundle.putInt(KEY_GROUP_ID, groupId);
        SimpleActivity.startFragment(context, PadMusicModifySongsFragment.class, bundle);
    }

    @Override
    protected void initField() {
        mGroupId = mExtra.getInt(KEY_GROUP_ID);
        mCtrlBarHelper.setTitle(ThemeManager.getString(R.string.pdmc_edit_song));
        mCtrlBarHelper.addRightTextButton(R.string.common_complete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Integer> ids = new ArrayList<>();
                for (MusicItemData item : mItems) {
                    // Only fully checked rows count; any other state leaves the song out.
                    if (item.getChecked() == CheckState.ALL_CHECKED) {
                        ids.add(item.mId);
                    }
                }
                // The ids are unboxed into a plain array because setGroupMusics takes int[]; with
                // no checked rows the array is empty.
                int[] musicIds = new int[ids.size()];
                for (int i = 0; i < musicIds.length; i++) {
                    musicIds[i] = ids.get(i);
                }
                // On failure, the page stays open with the checks kept.
                if (mPadMusicDev.setGroupMusics(mGroupId, musicIds) == 0) {
                    finish();
                } else {
                    AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
                }
            }
        });
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (!(dev instanceof PadMusicDev)) {
            return false;
        }
        mPadMusicDev = (PadMusicDev) dev;
        return true;
    }

    @Override
    protected void initView() {
        super.initView();
        setAdapter(SimpleAdapterHelper.recyclerAdapter());
        List<ClibPadMusicItem> inGroup = mPadMusicDev.findAllMusicItems(mGroupId);
        ClibPadMusicItem[] all = mPadMusicDev.findAllMusicItems();
        // Cleared first, so running initView again does not duplicate rows.
        mItems.clear();
        if (!SysUtils.Arrays.isEmpty(all)) {
            for (ClibPadMusicItem music : all) {
                MusicItemData item = new MusicItemData(music);
                item.type = MusicItemData.TYPE_ITEM_CHOSE;
                // contains uses equals, which ClibPadMusicItem does not override, so this compares
                // object identity. That works because both lists come from the same info array.
                // For example, playlist ids {3} with songs 3 and 7 give song 3 checked and song 7
                // unchecked.
                item.setChecked(inGroup.contains(music) ? CheckState.ALL_CHECKED : CheckState.ALL_UNCHECKED);
                item.setCheckListener(mCheckListener);
                mItems.add(item);
            }
        }
        updateListDatas(mItems);
    }
}
