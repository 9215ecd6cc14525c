/*
 * Tab host for a door magnet with three tabs: the theme-chosen control fragment, history records
 * and device settings. showThisPage packs the device handle and flags into a Bundle and starts
 * this fragment single-top, optionally preselecting the history tab by its class name. initDatas
 * rejects a handle that does not resolve to a DoorMagnetSlave and sets the title from the device's
 * display name. The back button is shown only while the first tab is selected.
 */
package com.galmevo.mcbdoormagnet.ui;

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
import com.galmevo.mcbdoormagnet.R;
import com.galmevo.mcbdoormagnet.dev.DoorMagnetSlave;
import com.galmevo.mcbdoormagnet.theme.DoorMagnetThemeProvider;
import com.galmevo.view.widget.TabItemLayout;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>智能门磁的Tab页面</p>
 */
public class DoorMagnetTabFragment extends BaseTabFragment {

    /**
     * Initial list capacity matches the three tabs added in getTabItemData.
     */
    private static final int MAX_SIZE_TAB = 3;

    /**
     * <p>显示智能门磁的Tab页面</p>
     *
     * @param context 任意类型的 Context
     * @param devHandle 设备句柄
     * @param isShowHistoryTab 是否默认选中记录页签
     */
    public static void showThisPage(@NonNull Context context, int devHandle, boolean isShowHistoryTab) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", devHandle);
        bundle.putBoolean("bf.k.st", true);
        // The history tab's class name is stored under the tab index key so that tab opens
        // selected.
        if (isShowHistoryTab) {
            bundle.putString("key.tab.idx.name",
                    HistoryRecordModule.getHisTabClsName(false));
        }
        SimpleActivity.startFragmentSingleTop(context, DoorMagnetTabFragment.class, bundle);
    }

    @NonNull
    @Override
    protected List<TabItemData> getTabItemData() {
        List<TabItemData> tabItemDatas = new ArrayList<>(MAX_SIZE_TAB);
        // Added first, so the control tab is at index 0. Its fragment class depends on the current
        // theme style through DoorMagnetThemeProvider.
        tabItemDatas.add(new TabItemData(DoorMagnetThemeProvider.getProvider()
                .getControlPageCls(), R.drawable.bsvw_comm_tab_panel,
                R.string.bsvw_tab_control_panel));

        tabItemDatas.add(HistoryRecordModule.buildTabItem());
        tabItemDatas.add(DefaultDevSettingImpl.buildDevSetTabItem());

        return tabItemDatas;
    }

    @Override
    protected boolean initDatas() {
        BaseDev device = UiShareData.sApiFactory.getDev(mHandle);
        // Returns false for a missing handle or a device that is not a door magnet, so the page
        // does not set its title.
        if (null == device || !(device instanceof DoorMagnetSlave)) {
            return false;
        }
        String devName = UiUtils.Dev.getDevShowName(device);
        // When the device has no display name, the generic door magnet device name is used.
        if (SysUtils.Text.isEmpty(devName)) {
            devName = ThemeManager.getString(R.string.drmg_device_name);
        }
        mCtrlBarHelper.setTitle(devName);
        return true;
    }

    @Override
    protected void onTabItemSelected(TabItemLayout itemLayout) {
        // Index 0 is the control tab. The back button is added there and cleared on the history
        // and settings tabs.
        if (itemLayout.getIndex() == 0) {
            mCtrlBarHelper.addBackButton();
        } else {
            mCtrlBarHelper.clearLeftAdded();
        }
    }
}
