/*
 * Hosts the lock's three tabs in order: control page, shared history tab and default device
 * settings. showThisPage opens it single-top with the device handle and, when asked, names the
 * history tab class as the default tab. initDatas accepts only a McbHmLockSlave and titles the bar
 * with its display name or the default device name. Selecting the first tab adds a back button;
 * other tabs clear the left side of the bar.
 */
package com.galmevo.hmlock.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.ui.BaseTabFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.hmlock.R;
import com.galmevo.hmlock.dev.McbHmLockSlave;
import com.galmevo.history.HistoryRecordModule;
import com.galmevo.view.widget.TabItemLayout;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lock tab page: control, history, settings.
 */
public class HmLockTabFragment extends BaseTabFragment {

    /**
     * Opens the lock's tab page
     *
     * @param context any Context
     * @param devHandle device handle
     * @param isShowHistoryTab whether the history tab is selected first
     */
    public static void showThisPage(@NonNull Context context, int devHandle, boolean isShowHistoryTab) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", devHandle);
        bundle.putBoolean("bf.k.st", true);
        if (isShowHistoryTab) {
            // Only a history request sets a default page name; otherwise none is passed.
            bundle.putString(KEY_TAB_DEFAULT_PAGE_NAME, HistoryRecordModule.getHisTabClsName(false));
        }
        SimpleActivity.startFragmentSingleTop(context, HmLockTabFragment.class, bundle);
    }

    @NonNull
    @Override
    protected List<TabItemData> getTabItemData() {
        List<TabItemData> tabItemDatas = new ArrayList<>(4);
        tabItemDatas.add(new TabItemData(HmLockControlFragment.class,
                R.drawable.bsvw_comm_tab_panel, R.string.bsvw_tab_control_panel));
        tabItemDatas.add(HistoryRecordModule.buildTabItem());
        tabItemDatas.add(DefaultDevSettingImpl.buildDevSetTabItem());
        return tabItemDatas;
    }

    @Override
    protected boolean initDatas() {
        BaseDev device = UiShareData.sApiFactory.getDev(mHandle);
        if (!(device instanceof McbHmLockSlave)) {
            return false;
        }
        String devName = UiUtils.Dev.getDevShowName(device);
        // Falls back to the generic lock name when the display name is empty.
        mCtrlBarHelper.setTitle(SysUtils.Text.isEmpty(devName)
                ? ThemeManager.getString(R.string.hmck_device_name) : devName);
        return true;
    }

    @Override
    protected void onTabItemSelected(TabItemLayout itemLayout) {
        // the control tab shows the back key
        if (itemLayout.getIndex() == 0) {
            mCtrlBarHelper.addBackButton();
        } else {
            mCtrlBarHelper.clearLeftAdded();
        }
    }
}
