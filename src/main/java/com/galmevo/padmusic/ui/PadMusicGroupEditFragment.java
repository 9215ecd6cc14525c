/*
 * Lists the pad music device's song groups in a two-column grid and lets the user rename a group,
 * edit its songs or delete it. initDatas resolves the handle to a PadMusicDev, and refreshPageUi
 * turns every group item into a MusicGroupData row that carries the shared click listener. A click
 * opens a strip dialog whose choice either opens another page or removes the group on the device.
 * Kit events for the handle are received only while the page is resumed, and matching ones trigger
 * a full refresh that first resolves the device again.
 */
package com.galmevo.padmusic.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.padmusic.R;
import com.galmevo.padmusic.data.ClibPadGroupItem;
import com.galmevo.padmusic.dev.PadMusicDev;
import com.galmevo.padmusic.ui.data.MusicGroupData;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.StripDialogFragment;
import com.galmevo.view.recyview.BaseRecyclerAdapter;
import com.galmevo.view.recyview.SimpleAdapterHelper;
import com.galmevo.view.recyview.SimpleGridSpan;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

public class PadMusicGroupEditFragment extends BaseListFragment implements KitEventHandler {

    private static final int GRID_ROW_NUM = 2;

    private PadMusicDev mPadMusicDev;

    /**
     * Group 1 cannot be edited: clicking it does nothing.
     */
    private IItemClickListener<MusicGroupData> mItemClickListener = new IItemClickListener<MusicGroupData> () {

        @Override
        public void onItemClick(View v, MusicGroupData data) {
            if (data.groupId != 1) {
                showClickDialog(data.groupId);
            }
        }
    };

    /**
     * Builds three options, the delete option in the alarm color. The listener finds the tapped
     * option by comparing its text with the same string resources used to build the list.
     */
    private void showClickDialog(final int groupId) {
        String[] strings;
        int[] colors;
        strings = new String[]{
                ThemeManager.getString(R.string.bsvw_edit_name),
                ThemeManager.getString(R.string.pdmc_edit_song),
                ThemeManager.getString(R.string.pdmc_delete_list)
        };
        colors = new int[]{
                mMainColor,
                mMainColor,
                ThemeManager.getColor(R.color.comm_alarm_color)
        };
        StripDialogFragment dialogFragment = DialogFactory.buildStripDialog(null, strings, colors);
        dialogFragment.setItemClickListener(new StripDialogFragment.OnItemClickListener() {

            @Override
            public void onItemClick(String text) {
                if (ThemeManager.getString(R.string.bsvw_edit_name).equals(text)) {
                    PadMusicModifyGroupFragment.showThisPage(getContext(), mHandle, groupId);
                } else if (ThemeManager.getString(R.string.pdmc_edit_song).equals(text)) {
                    PadMusicModifySongsFragment.showThisPage(getContext(), mHandle, groupId);
                } else if (ThemeManager.getString(R.string.pdmc_delete_list).equals(text)) {
                    // A nonzero return shows a failure alert. On success nothing is redrawn here;
                    // the list changes only when a later refresh runs, such as one from a matching
                    // kit event.
                    int ret = mPadMusicDev.removeMusicGroup(groupId);
                    if (ret != 0) {
                        showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
                    }
                    Log.Fragment.i("control remove music group ret = %d.", ret);
                }
            }
        });
        dialogFragment.setColorCancel(ThemeManager.getColor(R.color.comm_gray));
        dialogFragment.show(this);
    }

    /**
     * Puts the device handle and a true flag into the bundle and starts this fragment inside
     * SimpleActivity.
     */
    public static void showThisPage(Context context, int handle) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        bundle.putBoolean("bf.k.st", true);
        SimpleActivity.startFragment(context, PadMusicGroupEditFragment.class, bundle);

    }

    @Override
    protected boolean initDatas() {
        // Caches the device for the handle. This runs again on every refresh that includes the
        // header.
        BaseDev baseDev = UiShareData.sApiFactory.getDev(mHandle);
        if (!(baseDev instanceof PadMusicDev)) {
            return false;
        }
        mPadMusicDev = (PadMusicDev) baseDev;

        return true;
    }

    @Override
    protected void initField() {
        mCtrlBarHelper.setTitle(ThemeManager.getString(R.string.pdmc_edit_ablum_title));
    }

    @Override
    protected void initView() {
        super.initView();

        setBackgroundColor(UiShareData.sThemeManager.getColor(
                R.styleable.CustomTheme_color_main_theme_bg, mMainColor));

        BaseRecyclerAdapter adapter = SimpleAdapterHelper.recyclerAdapter();
        setAdapter(adapter);
        // GRID_ROW_NUM is the span count, and SimpleGridSpan gets the same value so item span
        // sizes agree with it.
        GridLayoutManager manager = new GridLayoutManager(getContext(), GRID_ROW_NUM);
        manager.setSpanSizeLookup(new SimpleGridSpan(adapter, GRID_ROW_NUM));
        setLayoutManager(manager);
        setItemAnimator(null);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();

        // Paired with the unregister in onCompatPause, so events for this handle in the ranges 0
        // to 99 and 1700 to 1799 arrive only while the page is resumed.
        ShareData.sKitEventDispatcher.registerEvent(this,
                mHandle, 0, 99);
        ShareData.sKitEventDispatcher.registerEvent(this,
                mHandle, 1700, 1799);
    }

    @Override
    public void onKitEventReceived(int errType, int handle, int eventType) {
        UiUtils.Dev.logKitEvent(this, errType, handle, eventType);
        // The switch tests errType, not eventType. errType values 1 to 4 and 1727 cause a refresh
        // that includes the header, and other values are only logged.
        switch (errType) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 1727:
                refreshPageUi(true);
                break;

            default:
                break;
        }
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        List<MusicGroupData> list = new ArrayList<>();
        // The row list is rebuilt from scratch on each call, so it shows exactly the groups the
        // device reports; an empty or missing array gives an empty list.
        ClibPadGroupItem[] allGroupItems = mPadMusicDev.findAllGroupItems();
        if (!SysUtils.Arrays.isEmpty(allGroupItems)) {
            for (ClibPadGroupItem item : allGroupItems) {
                MusicGroupData clear = new MusicGroupData();
                clear.groupId = item.getId();
                clear.groupName = item.getName();
                clear.mItemClickListener = mItemClickListener;
                list.add(clear);
            }
        }
        updateListDatas(list);
    }

    @Override
    protected void refreshPageUi(boolean refreshHead) {
        // With refreshHead set, the device is looked up again first, and a failed lookup skips the
        // whole refresh.
        if (refreshHead && !initDatas()) {
            return;
        }
        super.refreshPageUi(refreshHead);
    }
}
