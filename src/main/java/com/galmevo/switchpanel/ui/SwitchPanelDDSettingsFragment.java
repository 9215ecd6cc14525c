/*
 * Shows a two-row list for a switch panel's power-loss memory setting: one row for the whole panel
 * and one for individual keys, with the selected mark taken from the device's whole-mode state.
 * Row clicks go through a CommCmdHandler. The whole-panel row opens a three-choice wheel dialog
 * and sends the chosen mode to the device. The other row opens a child page for the same handle.
 * Device events with id 4 refresh the list while the page is resumed. initDatas must resolve
 * mSlave from mHandle before refreshPageUi reads it.
 */
package com.galmevo.switchpanel.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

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
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.common.CommCmdHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 开关面板断电记忆
 */
public class SwitchPanelDDSettingsFragment extends BaseListFragment
        implements IItemClickListener<DDSettingsData> , KitEventHandler {
    // 断电记忆(整体)
    private static final int CMD_WHOLE_ITEM = 17;
    // 断电记忆(单键)
    private static final int CMD_SINGLE_ITEM = 18;
    /**
     * Cleared and rebuilt with exactly two rows on each refreshPageUi.
     */
    private List<DDSettingsData> mListData;
    private CommCmdHandler cmdHandler;
    private SwitchPanelSlave mSlave;
    private WheelDialogFragment mDialog;
    /**
     * Wheel labels; list index i stands for device mode i + 1, and refreshPageUi uses the same
     * mapping for the row description.
     */
    private List<String> mSelections;

    public static void showThisPage(Context context, int handle) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle",handle);
        bundle.putBoolean("bf.k.st", true);
        SimpleActivity.startFragmentSingleTop(context, SwitchPanelDDSettingsFragment.class,
                bundle);
    }

    @Override
    protected boolean initDatas() {
        // A null lookup keeps any previous mSlave, so a device found once still counts as
        // available after it later fails to resolve.
        SwitchPanelSlave dev = (SwitchPanelSlave) UiShareData.sApiFactory.getDev(mHandle);
        if (dev != null) {
            mSlave = dev;
        }
        return mSlave != null;
    }

    @Override
    protected void initField() {
        mListData = new ArrayList<>();
        mSelections = new ArrayList<>();
        mSelections.add(getStringSafely(R.string.swpn_interrupte_memory_item));
        mSelections.add(getStringSafely(R.string.swpn_interrupte_memory_close));
        mSelections.add(getStringSafely(R.string.swpn_interrupte_memory_open));
        cmdHandler = new CommCmdHandler() {
            @Override
            public void doAction(int cmd, boolean success, Object obj) {
                switch (cmd) {
                    case CMD_WHOLE_ITEM:
                        // The item id 2 must match the id passed to getSelectedIndex(2) in the OK
                        // handler.
                        WheelDialogFragment.Item item = WheelDialogFragment.buildItem(2);
                        item.setDataSource(mSelections);
                        // Device modes 1..3 map to wheel positions 0..2; for example, mode 3
                        // preselects position 2.
                        item.currentIndex(mSlave.getWholeMode() - 1);
                        mDialog = DialogFactory.buildWheelDialog(null, null);
                        mDialog.addItems(item);
                        mDialog.setTitle(R.string.swpn_interrupte_memory_whole);
                        mDialog.setPositiveMsg(ThemeManager.getString(R.string.bsvw_comm_ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int index = mDialog.getSelectedIndex(2);
                                // Reverses the mapping from wheel position to mode: position 1
                                // sends mode 2.
                                byte interruptByte = (byte) (index  + 1);
                                // A return of 0 is success. On failure the dialog stays open so
                                // another choice can be tried.
                                if (mSlave.controlWholeMode(interruptByte) == 0) {
                                    refreshPageUi();
                                    mDialog.dismiss();
                                } else {
                                    AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
                                }
                            }
                        });
                        mDialog.setNegativeMsg(ThemeManager.getString(R.string.bsvw_comm_cancel), null);
                        mDialog.show(SwitchPanelDDSettingsFragment.this);
                        break;
                    case CMD_SINGLE_ITEM:
                        SwitchPanelDDSetingChildFragment.showThisPage(getContext(),mHandle);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void doRefresh() {
                // The list is not rebuilt while the wheel dialog is visible, so a device update
                // does not redraw the rows behind an open choice.
                if (initDatas() && (null == mDialog || !mDialog.isVisible())) {
                    refreshPageUi(false);
                }
            }
        };
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(getStringSafely(R.string.swpn_interrupte_memory_item));
        setItemDecoration(new SimpleItemDecoration(getContext()));
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        // 解注册事件
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onCompatResume() {
        // Registration here is paired with the unregister in onCompatPause, so device events only
        // drive refreshes while the page is resumed.
        super.onCompatResume();
        // 注册设备变化事件
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle,
                0, 99);
    }

    @Override
    public void onItemClick(View v, DDSettingsData bean) {
        // Rows are told apart by title text, so this resource must stay the same one that
        // refreshPageUi assigns to the whole-panel row.
        if (getStringSafely(R.string.swpn_interrupte_memory_whole).equals(bean.mTitle)) {
            cmdHandler.onHappened(CMD_WHOLE_ITEM,null);
        } else {
            cmdHandler.onHappened(CMD_SINGLE_ITEM,null);
        }
    }

    @Override
    public void onKitEventReceived(int eventId, int arg1, int arg2) {
        switch (eventId) {
            // 设备消息
            case 4:
                // Only event 4, a device message, leads to a refresh; other ids are ignored.
                cmdHandler.doRefreshNow();
                break;
            default:
                break;
        }
    }


    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        mListData.clear();
        DDSettingsData bean = new DDSettingsData();
        // The two rows carry opposite selected flags, so exactly one of them shows as selected.
        if (mSlave.isOnWholeMode()) {
            bean.isSelected = true;
        } else {
            bean.isSelected = false;
        }
        bean.mTitle = getStringSafely(R.string.swpn_interrupte_memory_whole);
        byte wholeMode = mSlave.getWholeMode();
        // A mode of 0 leaves the description unset instead of indexing -1; mode 2 shows
        // mSelections.get(1).
        if (wholeMode > 0) {
            bean.mDesc = mSelections.get(wholeMode - 1);
        }
        bean.isShowSelect = true;
        bean.mItemClickListener = this;
        mListData.add(bean);
        bean = new DDSettingsData();
        if (mSlave.isOnWholeMode()) {
            bean.isSelected = false;
        } else {
            bean.isSelected = true;
        }
        bean.mTitle = getStringSafely(R.string.swpn_interrupte_memory_siple_line);
        // The per-key row has no summary text here; its settings live on the child page.
        bean.mDesc = "";
        bean.isShowSelect = true;
        bean.mItemClickListener = this;
        mListData.add(bean);
        // 一次性修改列表的数据源
        updateListDatas(mListData);
    }
}
