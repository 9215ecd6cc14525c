/*
 * Opens the alarm's tab page: control panel, history and settings, in that order. `showThisPage`
 * passes the handle and can preselect the history tab. `initDatas` rejects a handle that is not an
 * acousto-optic alarm and sets the title. The back button shows only on the first tab.
 */
package com.galmevo.acoustoopticalarm.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.galmevo.acoustoopticalarm.R;
import com.galmevo.acoustoopticalarm.dev.AcoustoopticAlarmSlave;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.ui.BaseTabFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.history.HistoryRecordModule;
import com.galmevo.view.widget.TabItemLayout;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acousto-optic alarm tab page: control panel, history, settings.
 */
public class AcoustoopticAlarmTabFragment extends BaseTabFragment {

    /**
     * @param isShowHistoryTab whether the history tab is selected first
     */
    public static void showThisPage(@NonNull Context context, int devHandle, boolean isShowHistoryTab) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", devHandle);
        bundle.putBoolean("bf.k.st", true);
        // The history tab is chosen by the class name from `getHisTabClsName(false)`; without that
        // key no tab is preselected here.
        if (isShowHistoryTab) {
            bundle.putString("key.tab.idx.name", HistoryRecordModule.getHisTabClsName(false));
        }
        // Single-top start, so a page already on top is reused rather than stacked.
        SimpleActivity.startFragmentSingleTop(context, AcoustoopticAlarmTabFragment.class, bundle);
    }

    @NonNull
    @Override
    protected List<TabItemData> getTabItemData() {
        // The order matters: index 0 must be the control panel, because `onTabItemSelected` adds
        // the back button only there.
        List<TabItemData> list = new ArrayList<>();
        list.add(new TabItemData(AcoustoopticAlarmControlFragment.class,
                R.drawable.bsvw_comm_tab_panel, R.string.bsvw_tab_control_panel)
                .setCtrlBar60Style());
        list.add(HistoryRecordModule.buildTabItem());
        list.add(DefaultDevSettingImpl.buildDevSetTabItem());
        return list;
    }

    @Override
    protected boolean initDatas() {
        AcoustoopticAlarmSlave slave = AcoustoopticAlarmSlave.getSlaveByHandle(mHandle);
        // Returns false when the handle is not an acousto-optic alarm.
        if (slave == null) {
            return false;
        }
        String title = UiUtils.Dev.getDevShowName(slave);
        // An empty display name falls back to the generic device name.
        mCtrlBarHelper.setTitle(SysUtils.Text.isEmpty(title) ? ThemeManager.getString(R.string.atal_dev_name) : title);
        return true;
    }

    @Override
    protected void onTabItemSelected(TabItemLayout itemLayout) {
        if (itemLayout.getIndex() == 0) {
            mCtrlBarHelper.addBackButton();
        } else {
            // Other tabs clear the left bar items, removing the back button.
            mCtrlBarHelper.clearLeftAdded();
        }
    }
}
