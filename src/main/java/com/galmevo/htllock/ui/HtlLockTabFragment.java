/*
 * Hosts a lock's tab page with a control tab, a history tab and a device settings tab, titled with
 * the device's name. showThisPage can preselect the history tab by passing its class name.
 * initDatas refuses any device that is not a lock slave.
 */
package com.galmevo.htllock.ui;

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
import com.galmevo.history.HistoryRecordModule;
import com.galmevo.htllock.R;
import com.galmevo.htllock.dev.HtlLockSlave;
import com.galmevo.view.widget.TabItemLayout;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lock tab page: control, history, settings.
 */
public class HtlLockTabFragment extends BaseTabFragment {

    /**
     * @param isShowHistoryTab whether the history tab is selected first
     */
    public static void showThisPage(@NonNull Context context, int devHandle, boolean isShowHistoryTab) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", devHandle);
        bundle.putBoolean("bf.k.st", true);
        if (isShowHistoryTab) {
            // The history tab is preselected by its class name, not by its position.
            bundle.putString("key.tab.idx.name", HistoryRecordModule.getHisTabClsName(false));
        }
        SimpleActivity.startFragmentSingleTop(context, HtlLockTabFragment.class, bundle);
    }

    @NonNull
    @Override
    protected List<TabItemData> getTabItemData() {
        // The order of these entries sets the tab indexes: control is index 0, which
        // onTabItemSelected relies on.
        List<TabItemData> tabItemDatas = new ArrayList<>(3);
        tabItemDatas.add(new TabItemData(HtlLockControlFragment.class, R.drawable.bsvw_comm_tab_panel,
                R.string.bsvw_tab_control_panel));
        tabItemDatas.add(HistoryRecordModule.buildTabItem());
        tabItemDatas.add(DefaultDevSettingImpl.buildDevSetTabItem());
        return tabItemDatas;
    }

    @Override
    protected boolean initDatas() {
        BaseDev device = UiShareData.sApiFactory.getDev(mHandle);
        if (!(device instanceof HtlLockSlave)) {
            return false;
        }
        String devName = UiUtils.Dev.getDevShowName(device);
        // A device with no show name falls back to the string from its name resource id.
        if (SysUtils.Text.isEmpty(devName)) {
            devName = ThemeManager.getString(device.getNameRid());
        }
        mCtrlBarHelper.setTitle(devName);
        return true;
    }

    @Override
    protected void onTabItemSelected(TabItemLayout itemLayout) {
        // Only the control tab at index 0 gets a back button; the history and settings tabs have
        // their left bar items cleared.
        if (itemLayout.getIndex() == 0) {
            mCtrlBarHelper.addBackButton();
        } else {
            mCtrlBarHelper.clearLeftAdded();
        }
    }
}
