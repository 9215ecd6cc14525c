/*
 * Opens a two-tab page for a smart box, with the control panel first and the shared device
 * settings tab second, titled with the device's show name.
 */
package com.galmevo.smartbox.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.ui.BaseTabFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.smartbox.R;
import com.galmevo.smartbox.dev.SmartBoxSlave;
import com.galmevo.view.widget.TabItemLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能盒页面: the control tab and the settings tab.
 */
public class SmartBoxTabFragment extends BaseTabFragment {

    public static void showThisPage(@NonNull Context context, int handle) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        bundle.putBoolean("bf.k.st", true);
        SimpleActivity.startFragment(context, SmartBoxTabFragment.class, bundle);
    }

    @NonNull
    @Override
    protected List<TabItemData> getTabItemData() {
        List<TabItemData> tabs = new ArrayList<>();
        tabs.add(new TabItemData(SmartBoxControlFragment.class, R.drawable.bsvw_comm_tab_panel,
                R.string.bsvw_tab_control_panel).setCtrlBar60Style());
        // The order of adding sets the indexes: the control tab is index 0, which
        // onTabItemSelected relies on.
        tabs.add(DefaultDevSettingImpl.buildDevSetTabItem());
        return tabs;
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = getBaseDev();
        // Any device other than a SmartBoxSlave makes initDatas return false without setting the
        // title.
        if (!(dev instanceof SmartBoxSlave)) {
            return false;
        }
        mCtrlBarHelper.setTitle(UiUtils.Dev.getDevShowName(dev));
        return true;
    }

    @Override
    protected void onTabItemSelected(TabItemLayout item) {
        // Only the control tab at index 0 gets a back button; selecting any other tab clears the
        // left side of the bar.
        if (item.getIndex() == 0) {
            mCtrlBarHelper.addBackButton();
        } else {
            mCtrlBarHelper.clearLeftAdded();
        }
    }
}
