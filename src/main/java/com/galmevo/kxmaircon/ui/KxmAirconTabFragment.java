/*
 * Hosts the KxmAircon device page as three tabs (control, timer and device settings) and manages
 * the control bar as tabs change. initDatas accepts the page only when the handle resolves to a
 * KxmAirconDev, and sets that device's display name as the title when titles are shown.
 * onTabItemSelected adds a back button on the first tab and an add-timer button on the tab whose
 * text matches the timer string, clearing those slots on other tabs. quit restores the main page
 * and clears the shortcut device.
 */
package com.galmevo.kxmaircon.ui;

import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.ui.BaseTabFragment;
import com.galmevo.base.ui.QuitFragmentHelper;
import com.galmevo.base.ui.QuitInterface;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.kxmaircon.R;
import com.galmevo.kxmaircon.dev.KxmAirconDev;
import com.galmevo.kxmaircon.ui.ui60.KxmAirconCtrl60Fragment;
import com.galmevo.timer.TimerModule;
import com.galmevo.timer.ui.CommTimerListFragment;
import com.galmevo.view.widget.TabItemLayout;

import java.util.ArrayList;
import java.util.List;

public class KxmAirconTabFragment extends BaseTabFragment implements QuitInterface {

    private static final int MAX_TAB_SIZE = 3;

    @Override
    @NonNull protected List<TabItemData> getTabItemData() {
        // MAX_TAB_SIZE only presizes the list; the tabs come from the three add calls below.
        List<TabItemData> tabs = new ArrayList<>(MAX_TAB_SIZE);
        tabs.add(new TabItemData(KxmAirconCtrl60Fragment.class,
                R.drawable.bsvw_comm_tab_panel, R.string.bsvw_dev_setting_device_control).setCtrlBar60Style()); //控制
        tabs.add(TimerModule.buildTabItem()); // 定时
        tabs.add(DefaultDevSettingImpl.buildDevSetTabItem());   // 设置
        return tabs;
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (dev != null && dev instanceof KxmAirconDev) {
            if (mShowTitle) mCtrlBarHelper.setTitle(UiUtils.Dev.getDevShowName(dev));
            return true;
        }
        return false;
    }

    @Override
    protected void onTabItemSelected(TabItemLayout tabItem) {
        // Index 0 is the control tab, the first one added in getTabItemData, so the back button
        // appears only there.
        if (tabItem.getIndex() == 0) {
            mCtrlBarHelper.addBackButton();
        } else {
            mCtrlBarHelper.clearLeftAdded();
        }

        // 定时右上角添加按钮
        if(ThemeManager.getString(R.string.bsvw_tab_timer).equals(tabItem.getText())) {
            // The timer tab is matched by its displayed text rather than its index, so this button
            // depends on that string being the tab's label.
            mCtrlBarHelper.addRightButton(R.drawable.bsvw_comm_add, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommTimerListFragment.openAddTimerDialog(KxmAirconTabFragment.this);
                }
            });
        } else {
            mCtrlBarHelper.clearRightAdded();
        }
    }

    @Override
    public void quit() {
        QuitFragmentHelper.restoreMainPage(getContext());
        QuitFragmentHelper.cleanShortcutDev();
    }
}
