/*
 * Hosts the tabbed screen for a six-in-one sensor device, with the control panel, history and
 * device settings tabs in that order. showThisPage launches it as a single-top activity with the
 * handle and display flags. initDatas rejects any handle whose device is not a McbMul6Slave and
 * then sets the bar title. The control bar and tab line are drawn transparent, and the back button
 * appears only while the first tab is selected.
 */
package com.galmevo.multisensor6.ui;

import android.content.Context;
import android.graphics.Color;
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
import com.galmevo.multisensor6.R;
import com.galmevo.multisensor6.dev.McbMul6Slave;
import com.galmevo.view.widget.TabItemLayout;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

public class McbMul6TabFragment extends BaseTabFragment {
    private final static int MAX_SIZE_TAB = 3;

    public static void showThisPage(@NonNull Context context, int handle, boolean shouldToHistory) {
        Bundle data = new Bundle();
        data.putInt("bf.k.handle", handle);
        data.putBoolean("bf.k.st", true);
        data.putBoolean("bf.k.force.tab.immerse", true);

        // The history fragment's class name goes under the tab-index key only when shouldToHistory
        // is true; otherwise the key is absent from the bundle.
        if (shouldToHistory) {
            data.putString("key.tab.idx.name", McbMul6HisRecdFragment.class.getName());
        }
        SimpleActivity.startFragmentSingleTop(context, McbMul6TabFragment.class, data);
    }

    @NonNull
    @Override
    protected List<TabItemData> getTabItemData() {
        // Tab order matters here: onTabItemSelected treats index 0 as the control panel.
        List<TabItemData> tabDataList = new ArrayList<>(MAX_SIZE_TAB);
        tabDataList.add(new TabItemData(McbMul6ControlFragment.class,
                R.drawable.mul6_tab_panel, R.string.mul6_tab_panel));

        tabDataList.add(buildMul6TabHisData());
        tabDataList.add(DefaultDevSettingImpl.buildDevSetTabItem(McbMul6DevSettingFragment.class));
        return tabDataList;
    }

    private TabItemData buildMul6TabHisData() {
        Bundle iconData = new Bundle();
        // The custom-icon flag is attached to the history tab's data after HistoryRecordModule has
        // built it.
        iconData.putBoolean("k.hrl.use_custom", true);
        TabItemData histabData = HistoryRecordModule.buildTabItem(McbMul6HisRecdFragment.class);
        histabData.setCustomData(iconData);
        return histabData;
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (!(dev instanceof McbMul6Slave)) {
            return false;
        }

        String title = UiUtils.Dev.getDevShowName(dev);
        // Falls back to the generic device name when the device's show name is empty.
        title = SysUtils.Text.isEmpty(title) ? ThemeManager.getString(R.string.mul6_dev_name) : title;
        mCtrlBarHelper.setTitle(title);
        return true;
    }

    @Override
    protected void initField() {
        super.initField();
        setImmerseTab(true);
    }

    @Override
    protected void initView() {
        super.initView();
        mCtrlBarHelper.setBarBackground(Color.TRANSPARENT);
        setTabLineColor(ThemeManager.getColor(R.color.comm_transparent));
        // ARGB value with alpha 0x66 over black, giving a translucent dark tab background.
        setTabBackgroundColor(0x66000000);
    }

    @Override
    protected void onTabItemSelected(TabItemLayout tabItem) {
        // Leaving the first tab clears the back button. Returning to it adds the button again and
        // re-applies the transparent bar background.
        if (tabItem.getIndex() == 0) {
            mCtrlBarHelper.addBackButton();
            mCtrlBarHelper.setBarBackground(Color.TRANSPARENT);
        } else {
            mCtrlBarHelper.clearLeftAdded();
        }
    }
}
