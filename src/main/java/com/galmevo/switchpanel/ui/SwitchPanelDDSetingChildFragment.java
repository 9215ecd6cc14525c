/*
 * Lets the user set the power-loss memory mode of each road of one switch panel. initDatas
 * resolves the panel from the handle, and initField builds the three mode labels. refreshPageUi
 * turns each road into a row showing its name and current mode, and tapping a row opens a wheel
 * picker. On confirm, the full mode array is rebuilt with one entry changed and sent with
 * controlSingleMode. The page redraws on success and shows a failure toast otherwise.
 */
package com.galmevo.switchpanel.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.switchpanel.R;
import com.galmevo.switchpanel.dev.SwitchPanelSlave;
import com.galmevo.switchpanel.ui.data.DDSettingsData;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.WheelDialogFragment;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.SimpleItemDecoration;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 开关面板单键断电记忆：每路一行，点击后选该路的模式（1记忆，2关闭，3打开）
 */
public class SwitchPanelDDSetingChildFragment extends BaseListFragment implements IItemClickListener<DDSettingsData> {
    private SwitchPanelSlave mSlave;
    private List<DDSettingsData> mListData = new ArrayList<>();
    private List<String> mSelections = new ArrayList<>();

    /**
     * Opens this page in a SimpleActivity with the device handle in the bundle.
     */
    public static void showThisPage(Context context, int handle) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        SimpleActivity.startFragment(context, SwitchPanelDDSetingChildFragment.class, bundle);
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (dev instanceof SwitchPanelSlave) {
            mSlave = (SwitchPanelSlave) dev;
        }
        return mSlave != null;
    }

    @Override
    protected void initField() {
        // 列表位置0..2对应模式1..3，与整体断电记忆相同
        mSelections.add(getStringSafely(R.string.swpn_interrupte_memory_item));
        mSelections.add(getStringSafely(R.string.swpn_interrupte_memory_close));
        mSelections.add(getStringSafely(R.string.swpn_interrupte_memory_open));
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(getStringSafely(R.string.swpn_interrupte_memory_siple_line));
        setItemDecoration(new SimpleItemDecoration(getContext()));
    }

    private byte getLineMode(int index) {
        byte[] modes = mSlave.getSingleMode();
        // Mode 0 means unknown. It is returned when the panel has no mode array or when the array
        // is too short for the index.
        return modes != null && index < modes.length ? modes[index] : 0;
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        mListData.clear();
        for (int i = 0; i < mSlave.getLineNum(); i++) {
            DDSettingsData data = new DDSettingsData();
            data.mIndex = i;
            String name = mSlave.getRoadName(i);
            // Falls back to the 1-based road number, so an unnamed road 0 shows as 1.
            data.mTitle = SysUtils.Text.isEmpty(name) ? String.valueOf(i + 1) : name;
            byte mode = getLineMode(i);
            // Example: mode 2 shows mSelections.get(1), the close label; mode 0, or anything above
            // 3, shows an empty description.
            data.mDesc = mode > 0 && mode <= mSelections.size() ? mSelections.get(mode - 1) : "";
            data.mItemClickListener = this;
            mListData.add(data);
        }
        updateListDatas(mListData);
    }

    @Override
    public void onItemClick(View v, final DDSettingsData data) {
        WheelDialogFragment.Item item = WheelDialogFragment.buildItem(2);
        item.setDataSource(mSelections);
        // Preselects the current mode. An unknown mode 0 gives max(-1, 0) = 0, which is the first
        // entry.
        item.currentIndex(Math.max(getLineMode(data.mIndex) - 1, 0));
        final WheelDialogFragment dialog = DialogFactory.buildWheelDialog(data.mTitle, null);
        dialog.addItems(item);
        dialog.setPositiveMsg(ThemeManager.getString(R.string.bsvw_comm_ok), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 其他路保持原模式，只改这一路
                byte[] modes = new byte[mSlave.getLineNum()];
                for (int i = 0; i < modes.length; i++) {
                    modes[i] = getLineMode(i);
                }
                // Turns a wheel position into a mode: position 1 becomes mode 2.
                modes[data.mIndex] = (byte) (dialog.getSelectedIndex(2) + 1);
                // Only a 0 result redraws the list; any other result leaves the old rows in place.
                if (mSlave.controlSingleMode(modes) == 0) {
                    refreshPageUi();
                } else {
                    AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
                }
            }
        });
        dialog.setNegativeMsg(ThemeManager.getString(R.string.bsvw_comm_cancel), null);
        dialog.show(this);
    }
}
