/*
 * Hosts the device's main screen as four tabs: control panel, charts, results and the shared
 * device-settings tab. initDatas rejects any handle that is not a McbLightEnvSlave. It titles the
 * control bar with the device's display name or a fallback string. Tab 0 is treated as home: it
 * alone shows a back button, and pressing back on another tab returns to tab 0 instead of leaving
 * the page.
 */
package com.galmevo.mcblightenv.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.ui.BaseTabFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mcblightenv.R;
import com.galmevo.mcblightenv.dev.McbLightEnvSlave;
import com.galmevo.view.widget.TabItemLayout;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

public class McbLightEnvTabFragment extends BaseTabFragment {
    private static final int MAX_SIZE_TAB = 2;

    public static void showThisPage(@NonNull Context context, int devHandle, boolean isAdd) {
        Bundle args = new Bundle();
        args.putInt("bf.k.handle", devHandle);
        args.putBoolean("bf.k.st", true);
        SimpleActivity.startFragmentSingleTop(context, McbLightEnvTabFragment.class, args);
    }

    //--------------------------------------------------------------------------------------------
    //                          继承类必须复写的方法
    //--------------------------------------------------------------------------------------------
    @NonNull
    @Override
    protected List<TabItemData> getTabItemData() {
        // List order sets the tab indices that onTabItemSelected and onBackPressed rely on, with
        // index 0 being the control panel.
        List<TabItemData> itemDatas = new ArrayList<>(MAX_SIZE_TAB);
        itemDatas.add(new TabItemData(McbLightEnvNewControlFragment.class,
                R.drawable.lightenv_ctl_panel, R.string.lightenv_tab_stat));
        itemDatas.add(new TabItemData(McbLightEnvChartsFragment.class,
                R.drawable.lightenv_ctl_chart, R.string.lightenv_tab_control_chart));
        itemDatas.add(new TabItemData(McbLightEnvResultFragment.class,
                R.drawable.lightenv_tab_result, R.string.lightenv_tab_control_result));
        itemDatas.add(DefaultDevSettingImpl.buildDevSetTabItem());
        return itemDatas;
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (dev == null || !(dev instanceof McbLightEnvSlave)) {
            return false;
        }
        String noticeName = UiUtils.Dev.getDevShowName(dev);
        // An empty display name falls back to the generic device name string.
        if (SysUtils.Text.isEmpty(noticeName)) {
            noticeName = ThemeManager.getString(R.string.lightenv_dev_name);
        }
        mCtrlBarHelper.setTitle(noticeName);
        return true;
    }

    @Override
    protected void initField() {
        super.initField();
    }

    @Override
    protected void initView() {
        super.initView();
        // Bar and tab colours come from ThemeManager so they follow the active theme.
        mCtrlBarHelper.setBarBackground(ThemeManager.getColor(R.color.lightenv_charts_bg));
        setTabLineColor(ThemeManager.getColor(R.color.comm_transparent));
        setTabBackgroundColor(ThemeManager.getColor(R.color.lightenv_tab));
    }

    @Override
    protected ColorStateList getTabStateColorList() {
        return ThemeManager.getColorStateList(R.color.bsvw_color_state_white_or_alpha);
    }

    //--------------------------------------------------------------------------------------------
    //                          Fragment 生命周期中使用函数
    //--------------------------------------------------------------------------------------------
    @Override
    protected void onTabItemSelected(TabItemLayout tabItem) {
        // Only tab 0 gets a back button; the other tabs clear both sides of the control bar.
        if(tabItem.getIndex() == 0){
            // 添加返回键
            mCtrlBarHelper.addBackButton();
        } else {
            // 清除
            mCtrlBarHelper.clearLeftAdded();
            mCtrlBarHelper.clearRightAdded();
        }
    }

    @Override
    public boolean onBackPressed() {
        int currentIndex = getCurrentTabIndex();
        // On tab 0 the back press is left to the base class.
        if(currentIndex == 0) {
            return super.onBackPressed();
        } else {
            // On any other tab, back switches to tab 0, re-adds its back button and returns true
            // to consume the press.
            setCurrentTab(0);
            mCtrlBarHelper.addBackButton();
            return true;
        }
    }
}
