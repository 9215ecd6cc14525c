/*
 * Four-in-one sensor tab page with three tabs: panel, history and settings. showThisPage opens it
 * for a device handle and can preselect the history tab. initData accepts only McbMul4Slave
 * devices and sets the bar title. The back button is shown only while the panel tab, index 0, is
 * selected.
 */
package com.galmevo.mul4.ui;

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
import com.galmevo.mul4.R;
import com.galmevo.mul4.dev.McbMul4Slave;
import com.galmevo.view.widget.TabItemLayout;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 四合一传感器标签页：面板、历史记录、设置。
 */
public class McbMul4TabFragment extends BaseTabFragment {

    /**
     * @param showHistory 是否先选中历史记录标签
     */
    public static void showThisPage(@NonNull Context context, int handle, boolean showHistory) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        bundle.putBoolean("bf.k.st", true);
        if (showHistory) {
            // The history tab's class name under this key picks it as the first selected tab.
            // Without it the page opens on its default tab.
            bundle.putString("key.tab.idx.name", HistoryRecordModule.getHisTabClsName(false));
        }
        SimpleActivity.startFragmentSingleTop(context, McbMul4TabFragment.class, bundle);
    }

    @NonNull
    @Override
    protected List<TabItemData> getTabItemData() {
        // Order matters: the panel must stay at index 0, because onTabItemSelected keys the back
        // button on that index.
        List<TabItemData> list = new ArrayList<>();
        list.add(new TabItemData(McbMul4ControlFragment.class,
                R.drawable.bsvw_comm_tab_panel, R.string.bsvw_tab_control_panel)
                .setCtrlBar60Style());
        list.add(HistoryRecordModule.buildTabItem());
        list.add(DefaultDevSettingImpl.buildDevSetTabItem());
        return list;
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        // A handle that doesn't resolve to a McbMul4Slave returns false before any title is set.
        if (!(dev instanceof McbMul4Slave)) {
            return false;
        }
        String title = UiUtils.Dev.getDevShowName(dev);
        // An empty display name falls back to the generic device name string.
        mCtrlBarHelper.setTitle(SysUtils.Text.isEmpty(title) ? ThemeManager.getString(R.string.mul4_dev_name) : title);
        return true;
    }

    @Override
    protected void onTabItemSelected(TabItemLayout itemLayout) {
        // Only the panel tab gets a back button. Moving to history or settings clears the left bar
        // items.
        if (itemLayout.getIndex() == 0) {
            mCtrlBarHelper.addBackButton();
        } else {
            mCtrlBarHelper.clearLeftAdded();
        }
    }
}
