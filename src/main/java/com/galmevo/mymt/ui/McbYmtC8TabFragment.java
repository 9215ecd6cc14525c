/*
 * Hosts a three-tab page for an McbYmtC8Slave device: control, timer list and device settings.
 * initDatas rejects any handle that does not resolve to that device type and sets the title from
 * it; onTabItemSelected adjusts the control-bar buttons per tab, and quit returns to the main page
 * and clears the shortcut device.
 */
package com.galmevo.mymt.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.ui.BaseTabFragment;
import com.galmevo.base.ui.QuitFragmentHelper;
import com.galmevo.base.ui.QuitInterface;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mymt.R;
import com.galmevo.mymt.dev.McbYmtC8Slave;
import com.galmevo.timer.TimerModule;
import com.galmevo.timer.ui.CommTimerListFragment;
import com.galmevo.view.widget.TabItemLayout;

import java.util.ArrayList;
import java.util.List;

public class McbYmtC8TabFragment extends BaseTabFragment implements QuitInterface {
    private static final int MAX_TAB_SIZE = 3;

    /**
     * Opens this page single-top, passing the device handle and a flag under the keys the base
     * class reads.
     */
    public static void showThisPage(Context context, int handle) {
        Bundle args = new Bundle();
        args.putInt("bf.k.handle", handle);
        args.putBoolean("bf.k.st", true);
        SimpleActivity.startFragmentSingleTop(context, McbYmtC8TabFragment.class, args);
    }

    @NonNull
    @Override
    protected List<TabItemData> getTabItemData() {
        // MAX_TAB_SIZE only sizes the list; the three tabs added below fill it exactly.
        List<TabItemData> datas = new ArrayList<>(MAX_TAB_SIZE);
        TabItemData ctrlData = new TabItemData(McbYmtC8Ctrl60Fragment.class,
                R.drawable.bsvw_comm_tab_panel, R.string.bsvw_dev_setting_device_control);
        ctrlData.setCtrlBar60Style();
        datas.add(ctrlData);
        datas.add(TimerModule.buildTabItem());
        datas.add(DefaultDevSettingImpl.buildDevSetTabItem());
        return datas;
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        // A null device also fails the instanceof test, so either case stops the page from
        // showing.
        if (dev == null || !(dev instanceof McbYmtC8Slave)) {
            return false;
        }
        if (mShowTitle) {
            mCtrlBarHelper.setTitle(UiUtils.Dev.getDevShowName(dev));
        }
        return true;
    }

    @Override
    protected void initField() {
        super.initField();
    }

    @Override
    protected void onTabItemSelected(TabItemLayout currItem) {
        // Only the first (control) tab gets a back button; other tabs clear the left side.
        if (currItem.getIndex() == 0) {
            mCtrlBarHelper.addBackButton();
        } else {
            mCtrlBarHelper.clearLeftAdded();
        }

        String timerName = ThemeManager.getString(R.string.bsvw_tab_timer);
        // The timer tab is matched by its label text, not its index, so renaming that string
        // removes the add button.
        if (timerName.equals(currItem.getText())) {
            mCtrlBarHelper.addRightButton(R.drawable.bsvw_comm_add, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommTimerListFragment.openAddTimerDialog(McbYmtC8TabFragment.this);
                }
            });
        } else {
            mCtrlBarHelper.clearRightAdded();
        }
    }

    @Override
    public void quit() {
        // Restores the main page before clearing the shortcut device.
        QuitFragmentHelper.restoreMainPage(getContext());
        QuitFragmentHelper.cleanShortcutDev();
    }
}
