/*
 * Hosts a tabbed page for one device, identified by a handle, with three tabs built in a fixed
 * order: the device control panel, a timer tab and a device-settings tab.
 */
package com.galmevo.ymtaircon.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.ui.BaseTabFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.kxmaircon.R;
import com.galmevo.kxmaircon.ui.KxmAirconTabFragment;
import com.galmevo.timer.TimerModule;
import com.galmevo.ymtaircon.ui.ui60.YmtAirconCtrl60Fragment;

import java.util.ArrayList;
import java.util.List;

public class YmtAirconTabFragment extends KxmAirconTabFragment {
    private static final int MAX_TAB_SIZE = 3;

    /**
     * Puts the device handle and a true flag under the base fragment's bundle keys, then opens
     * this fragment in single-top mode, so an existing instance is reused rather than stacked.
     */
    public static void showThisPage(Context context, int handle){
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        bundle.putBoolean("bf.k.st", true);
        SimpleActivity.startFragmentSingleTop(context, YmtAirconTabFragment.class, bundle);
    }

    @Override
    @NonNull
    protected List<BaseTabFragment.TabItemData> getTabItemData() {
        // The capacity matches the three tabs added below; their order is the order the tabs
        // appear.
        List<BaseTabFragment.TabItemData> itemDatas = new ArrayList<>(MAX_TAB_SIZE);
        itemDatas.add(new BaseTabFragment.TabItemData(YmtAirconCtrl60Fragment.class, R.drawable.bsvw_comm_tab_panel,
                R.string.bsvw_dev_setting_device_control).setCtrlBar60Style());
        itemDatas.add(TimerModule.buildTabItem());
        itemDatas.add(DefaultDevSettingImpl.buildDevSetTabItem());
        return itemDatas;
    }

    @Override
    protected void initField() {
        super.initField();
    }
}
