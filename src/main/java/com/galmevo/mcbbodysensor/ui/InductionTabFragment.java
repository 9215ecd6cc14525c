/*
 * Hosts a body sensor in a three-tab container: control, history and device settings. showThisPage
 * starts the container with the device handle and can preselect the history tab by its class name.
 * initDatas refuses any device that is not a body sensor and sets the bar title, and
 * onTabItemSelected shows a back button only on the control tab.
 */
package com.galmevo.mcbbodysensor.ui;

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
import com.galmevo.mcbbodysensor.R;
import com.galmevo.mcbbodysensor.dev.BodySensorSlave;
import com.galmevo.mcbbodysensor.theme.InductionThemeProvider;
import com.galmevo.view.widget.TabItemLayout;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Description  : 人体感应器tab容器界面。</p>
 */
public class InductionTabFragment extends BaseTabFragment {

    public static void showThisPage(@NonNull Context context, int handle, boolean showHistoryPage) {
        Bundle bundle = new Bundle();
        // The handle key tells the hosted fragments which device to load.
        bundle.putInt("bf.k.handle", handle);
        bundle.putBoolean("bf.k.st", true);
        // 设置历史tab下标
        if (showHistoryPage) {
            // The history tab is chosen by its class name rather than by index.
            bundle.putString("key.tab.idx.name", HistoryRecordModule.getHisTabClsName(false));
        }
        // Single-top start, so an existing instance of this page is reused instead of stacked.
        SimpleActivity.startFragmentSingleTop(context, InductionTabFragment.class, bundle);
    }

    @NonNull
    @Override
    protected List<TabItemData> getTabItemData() {
        List<TabItemData> list = new ArrayList<>();
        // 传感器界面
        list.add(new TabItemData(InductionThemeProvider.getProvider().getControlPageClazz(),
                R.drawable.bsvw_comm_tab_panel, R.string.bsvw_tab_control_panel)
                .setCtrlBar60Style());
        // 历史界面
        list.add(HistoryRecordModule.buildTabItem());
        // 设置页
        list.add(DefaultDevSettingImpl.buildDevSetTabItem());
        // List order fixes the tab indexes; onTabItemSelected treats index 0 as the control tab.
        return list;
    }

    @Override
    protected boolean initDatas() {
        BaseDev usrDev = UiShareData.sApiFactory.getDev(mHandle);
        // Non-body-sensor devices make initDatas fail, so the container does not open for them.
        if (usrDev == null || !(usrDev instanceof BodySensorSlave)) {
            return false;
        }

        // 设置界面标题
        String title = UiUtils.Dev.getDevShowName(usrDev);
        // An empty display name falls back to the generic device name from resources.
        title = SysUtils.Text.isEmpty(title) ? ThemeManager.getString(R.string.bdsr_dev_name) : title;
        mCtrlBarHelper.setTitle(title);
        return true;
    }

    @Override
    protected void onTabItemSelected(TabItemLayout selectTab) {
        // 控制界面
        if (selectTab.getIndex() == 0) {
            // The back button appears only on the control tab and is cleared on every other tab.
            mCtrlBarHelper.addBackButton();
        } else {
            mCtrlBarHelper.clearLeftAdded();
        }
    }
}
