/*
 * Hosts a device screen with three tabs, for control panel, timer and settings, and adjusts the
 * title bar for whichever tab is selected. initDatas accepts the screen only when mHandle resolves
 * to an LkAirconDev, and it sets the title from the device name when titles are shown. On each tab
 * change the title-bar buttons are cleared and rebuilt: a back button on the first tab, an
 * add-timer button on the timer tab, and a pop-menu for the 24-hour curve on the panel tab. quit
 * restores the main page and clears the shortcut device.
 */
package com.galmevo.lkaircon.ui;

import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.helper.PopMenuHelper;
import com.galmevo.base.ui.BaseTabFragment;
import com.galmevo.base.ui.QuitFragmentHelper;
import com.galmevo.base.ui.QuitInterface;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.commonaircon.ui.CmacCurve24Fragment;
import com.galmevo.lkaircon.R;
import com.galmevo.lkaircon.dev.LkAirconDev;
import com.galmevo.lkaircon.ui.ui60.LkAirconCtrl60Fragment;
import com.galmevo.timer.TimerModule;
import com.galmevo.timer.ui.CommTimerListFragment;
import com.galmevo.view.widget.TabItemLayout;

import java.util.ArrayList;
import java.util.List;

public class LkAirconTabFragment extends BaseTabFragment implements QuitInterface {
    /**
     * Capacity hint matching the three tabs added in getTabItemData.
     */
    private static final int MAX_TAB_SIZE = 3;
    private PopMenuHelper mPopMenuHelper;

    @NonNull
    @Override
    protected List<TabItemData> getTabItemData() {
        List<TabItemData> tabItemDatas = new ArrayList<>(MAX_TAB_SIZE);
        // 主界面
        tabItemDatas.add(new TabItemData(LkAirconCtrl60Fragment.class, R.drawable.bsvw_comm_tab_panel,
                R.string.bsvw_dev_setting_control_panel).setCtrlBar60Style());
        // 定时器
        tabItemDatas.add(TimerModule.buildTabItem());
        // 设置
        tabItemDatas.add(DefaultDevSettingImpl.buildDevSetTabItem());
        return tabItemDatas;
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (dev != null && dev instanceof LkAirconDev) {
            if (mShowTitle) {
                mCtrlBarHelper.setTitle(UiUtils.Dev.getDevShowName(dev));
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onTabItemSelected(TabItemLayout tabItem) {
        // Only the first tab gets a back button; every other tab clears the left side instead.
        if (tabItem.getIndex() == 0) {
            // 主界面
            mCtrlBarHelper.addBackButton();
        } else {
            mCtrlBarHelper.clearLeftAdded();
        }
        // The right side is emptied on every selection so buttons from the previous tab do not
        // pile up.
        mCtrlBarHelper.clearRightAdded();

        // Tabs are matched by their displayed label against these localized strings, so a label
        // that differs from them gets no right button.
        String timerTag = ThemeManager.getString(R.string.bsvw_tab_timer);
        String panelTag = ThemeManager.getString(R.string.bsvw_dev_setting_control_panel);
        if (timerTag.equals(tabItem.getText())) {
            mCtrlBarHelper.addRightButton(R.drawable.bsvw_comm_add, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the add dialog with this fragment as host.
                    CommTimerListFragment.openAddTimerDialog(LkAirconTabFragment.this);
                }
            });
        } else if (panelTag.equals(tabItem.getText())) {
            add24TempCurve();
        }
    }

    @Override
    public void quit() {
        // Restores the main page first, then clears the shortcut device.
        QuitFragmentHelper.restoreMainPage(getContext());
        QuitFragmentHelper.cleanShortcutDev();
    }

    /**
     * The menu is built once and reused, but a new pop-menu button is added on each panel
     * selection, after onTabItemSelected has cleared the old one.
     */
    private void add24TempCurve() {
        if (mPopMenuHelper == null) {
            mPopMenuHelper = PopMenuHelper.buildInstance(this)
                    .addMenuItem(R.drawable.cmac_menu_24_hour_curve,
                            getStringSafely(R.string.cmac_curve_title),
                            new PopMenuHelper.ItemClickListener() {
                                @Override
                                public void click(String name) {
                                    // Opens the curve page for the same device handle this screen
                                    // shows.
                                    CmacCurve24Fragment.showThisPage(
                                            LkAirconTabFragment.this, mHandle);
                                }
                            });
        }
        mCtrlBarHelper.addPopMenuButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopMenuHelper.show(v);
            }
        });
    }
}
