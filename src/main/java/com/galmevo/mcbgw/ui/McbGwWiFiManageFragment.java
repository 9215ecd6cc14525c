/*
 * Shows a two-row list page for one gateway; tapping a row asks the native library to turn the
 * gateway's WiFi on or off. showThisPage puts the handle in the bundle and opens the page in a
 * SimpleActivity. initDatas accepts the page only when that handle resolves to a McbGwDev, and
 * refreshPageUi then builds the two rows, each with its own click listener. A click checks admin
 * permission, sends the command, logs the mapped result and shows a success or failure toast.
 */
package com.galmevo.mcbgw.ui;

import android.os.Bundle;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcbgw.McbGwModule;
import com.galmevo.mcbgw.R;
import com.galmevo.mcbgw.dev.McbGwDev;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.SimpleItemDecoration;
import com.galmevo.view.recyview.data.SimpleNextData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.permission.PermissionLevel;
import com.galmevo.wukit.permission.PermissionManager;
import com.galmevo.wukit.tools.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The gateway's WiFi management: turns the gateway's WiFi on or off.
 */
public class McbGwWiFiManageFragment extends BaseListFragment {

    public static void showThisPage(BaseFragment from, int handle) {
        Bundle bundle = new Bundle();
        // Only the device handle is passed to the new page; the row listeners later send mHandle
        // with each command.
        bundle.putInt("bf.k.handle", handle);
        SimpleActivity.startFragment(from.getContext(), McbGwWiFiManageFragment.class, bundle);
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        // An unknown handle, or one that belongs to another device type, gives false.
        return dev instanceof McbGwDev;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(R.string.mbgw_wifi_manage);
        setItemDecoration(new SimpleItemDecoration(getContext()));
    }

    @Override
    public void refreshPageUi() {
        List<BaseHolderData> datas = new ArrayList<>();
        // Each row captures its own boolean, so the listener needs no position lookup: the first
        // row sends true and the second sends false.
        datas.add(buildItem(R.string.mbgw_wifi_turn_on, true));
        datas.add(buildItem(R.string.mbgw_wifi_turn_off, false));
        updateListDatas(datas);
    }

    private SimpleNextData buildItem(int titleRid, final boolean on) {
        SimpleNextData data = new SimpleNextData();
        data.title = ThemeManager.getString(titleRid);
        data.mItemClickListener = new IItemClickListener<BaseHolderData>() {
            @Override
            public void onItemClick(View view, BaseHolderData holder) {
                // Without admin permission the click returns before any command is sent and before
                // any toast is shown.
                if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                    return;
                }
                // clibRsMap converts the native return into the kit's result code, and only 0
                // counts as success. For example, tapping the second row sends on=false.
                int ret = KitRs.clibRsMap(McbGwModule.jniCtrlWiFiState(mHandle, on));
                Log.Tools.i("control gateway wifi %b, ret = %d.", on, ret);
                AlertToast.showAlert(ThemeManager.getString(ret == 0
                        ? R.string.bsvw_comm_apply_success_tips : R.string.bsvw_comm_fail));
            }
        };
        return data;
    }
}
