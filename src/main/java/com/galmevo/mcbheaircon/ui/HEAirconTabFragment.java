/*
 * Two-tab page for one HE aircon: a control panel tab and the shared device settings tab.
 * initDatas accepts the page only when the handle maps to an HEAirconSlave. It sets the control
 * bar title to the device's shown name. If that name is empty, it falls back to the string from
 * the device's default name resource.
 */
package com.galmevo.mcbheaircon.ui;

import android.support.annotation.NonNull;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.ui.BaseTabFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mcbheaircon.R;
import com.galmevo.mcbheaircon.dev.HEAirconSlave;
import com.galmevo.mcbheaircon.ui.ui60.HEAirconCtrl60Fragment;
import com.galmevo.view.widget.TabItemLayout;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * HE aircon page: its control panel and its settings.
 */
public class HEAirconTabFragment extends BaseTabFragment {

    @NonNull
    @Override
    protected List<TabItemData> getTabItemData() {
        List<TabItemData> list = new ArrayList<>();
        list.add(new TabItemData(HEAirconCtrl60Fragment.class, R.drawable.bsvw_comm_tab_panel,
                R.string.bsvw_tab_control_panel).setCtrlBar60Style());
        list.add(DefaultDevSettingImpl.buildDevSetTabItem());
        return list;
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = getBaseDev(mHandle);
        // Any other device type ends setup with false before the title is touched.
        if (!(dev instanceof HEAirconSlave)) {
            return false;
        }
        String title = UiUtils.Dev.getDevShowName(dev);
        // For example, a device whose shown name is empty gets the title from getNameRid.
        mCtrlBarHelper.setTitle(SysUtils.Text.isEmpty(title) ? ThemeManager.getString(dev.getNameRid()) : title);
        return true;
    }

    /**
     * No tab needs extra work when it is selected.
     */
    @Override
    protected void onTabItemSelected(TabItemLayout item) {
    }
}
