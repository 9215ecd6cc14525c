/*
 * Formaldehyde sensor page with three tabs: control panel, history and device settings.
 * showThisPage opens it for a device handle and can name the history tab to select first.
 * initDatas requires the handle to resolve to a McbCh2oSlave and sets the bar title. Tab selection
 * adds a back button on the panel tab and clears it on the others.
 */
package com.galmevo.ch2o.ui;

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
import com.galmevo.ch2o.R;
import com.galmevo.ch2o.dev.McbCh2oSlave;
import com.galmevo.history.HistoryRecordModule;
import com.galmevo.view.widget.TabItemLayout;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Formaldehyde sensor tab page: control panel, history, settings.
 */
public class Ch2oTabFragment extends BaseTabFragment {

    /**
     * @param isShowHistoryTab whether the history tab is selected first
     */
    public static void showThisPage(@NonNull Context context, int devHandle, boolean isShowHistoryTab) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", devHandle);
        bundle.putBoolean("bf.k.st", true);
        if (isShowHistoryTab) {
            // The tab is picked by class name, taken from HistoryRecordModule, which also builds
            // that tab.
            bundle.putString("key.tab.idx.name", HistoryRecordModule.getHisTabClsName(false));
        }
        SimpleActivity.startFragmentSingleTop(context, Ch2oTabFragment.class, bundle);
    }

    @NonNull
    @Override
    protected List<TabItemData> getTabItemData() {
        List<TabItemData> list = new ArrayList<>();
        // Only the panel tab uses the 60 bar style here; the history and settings tabs come as
        // their modules build them.
        list.add(new TabItemData(Ch2oControlFragment.class,
                R.drawable.bsvw_comm_tab_panel, R.string.bsvw_tab_control_panel)
                .setCtrlBar60Style());
        list.add(HistoryRecordModule.buildTabItem());
        list.add(DefaultDevSettingImpl.buildDevSetTabItem());
        return list;
    }

    @Override
    protected boolean initDatas() {
        // The device is looked up through the api factory directly, by this page's handle.
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (!(dev instanceof McbCh2oSlave)) {
            return false;
        }
        String title = UiUtils.Dev.getDevShowName(dev);
        // An empty shown name falls back to the generic formaldehyde device name.
        mCtrlBarHelper.setTitle(SysUtils.Text.isEmpty(title) ? ThemeManager.getString(R.string.ch2o_dev_name) : title);
        return true;
    }

    @Override
    protected void onTabItemSelected(TabItemLayout itemLayout) {
        // Index 0 is the control panel, because getTabItemData adds it first; only that tab gets a
        // back button.
        if (itemLayout.getIndex() == 0) {
            mCtrlBarHelper.addBackButton();
        } else {
            mCtrlBarHelper.clearLeftAdded();
        }
    }
}
