/*
 * Hosts the fresh-air floor heater page as three tabs: control panel, timers and settings.
 * initDatas accepts only a McbLHAirconSlave and sets the title bar to the device's display name,
 * falling back to its type name when that is empty. onTabItemSelected changes the title bar's
 * right button as tabs change.
 */
package com.galmevo.lhaircon.ui;

import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.ui.BaseTabFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.lhaircon.R;
import com.galmevo.lhaircon.dev.McbLHAirconSlave;
import com.galmevo.lhaircon.ui.ui60.McbLHAirconCtrl60Fragment;
import com.galmevo.timer.TimerModule;
import com.galmevo.timer.ui.CommTimerListFragment;
import com.galmevo.view.widget.TabItemLayout;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Fresh-air floor heater page: its control panel, its timers and its settings.
 */
public class McbLHAirconTabFragment extends BaseTabFragment {

    @NonNull
    @Override
    protected List<TabItemData> getTabItemData() {
        List<TabItemData> list = new ArrayList<>();
        // The control panel tab is built here with its icon and label; the timer and settings tabs
        // come ready-made from their modules.
        list.add(new TabItemData(McbLHAirconCtrl60Fragment.class, R.drawable.bsvw_comm_tab_panel,
                R.string.bsvw_tab_control_panel).setCtrlBar60Style());
        list.add(TimerModule.buildTabItem());
        list.add(DefaultDevSettingImpl.buildDevSetTabItem());
        return list;
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = getBaseDev(mHandle);
        if (!(dev instanceof McbLHAirconSlave)) {
            // False for any other device type, null included, so the page does not open.
            return false;
        }
        String title = UiUtils.Dev.getDevShowName(dev);
        mCtrlBarHelper.setTitle(SysUtils.Text.isEmpty(title) ? ThemeManager.getString(dev.getNameRid()) : title);
        return true;
    }

    @Override
    protected void onTabItemSelected(TabItemLayout item) {
        // The timer tab shows the add button
        mCtrlBarHelper.clearRightAdded();
        // Matches the tab by its label text, so this only works while the timer tab shows this
        // same string.
        if (ThemeManager.getString(R.string.bsvw_tab_timer).equals(item.getText())) {
            mCtrlBarHelper.addRightButton(R.drawable.bsvw_comm_add, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommTimerListFragment.openAddTimerDialog(McbLHAirconTabFragment.this);
                }
            });
        }
    }
}
