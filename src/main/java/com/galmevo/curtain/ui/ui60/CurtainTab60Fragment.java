/*
 * Builds a curtain device page with three tabs and drives its control bar. The tabs are the
 * control tab in the 60 control-bar style, the timer tab from TimerModule and the device-settings
 * tab. initDatas accepts the page only when the handle resolves to a CurtainDev, and sets the bar
 * title to the device's shown name when titles are on. Each tab selection rebuilds both sides of
 * the bar: a back button only on the first tab, and an add-timer button only on the timer tab.
 * quit restores the main page and clears the shortcut device.
 */
package com.galmevo.curtain.ui.ui60;

import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.ui.BaseTabFragment;
import com.galmevo.base.ui.QuitFragmentHelper;
import com.galmevo.base.ui.QuitInterface;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.curtain.R;
import com.galmevo.curtain.dev.CurtainDev;
import com.galmevo.timer.TimerModule;
import com.galmevo.timer.ui.CommTimerListFragment;
import com.galmevo.view.widget.TabItemLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab host of a curtain: control, timers and device settings.
 */
public class CurtainTab60Fragment extends BaseTabFragment implements QuitInterface {

    @NonNull
    @Override
    protected List<TabItemData> getTabItemData() {
        // The order of the adds below fixes each tab's index. Index 0 is the tab that
        // onTabItemSelected gives a back button, so moving the control tab would move the back
        // button with it.
        List<TabItemData> datas = new ArrayList<>(3);
        TabItemData ctrlData = new TabItemData(CurtainControl60Fragment.class,
                R.drawable.bsvw_comm_tab_panel, R.string.bsvw_dev_setting_device_control);
        ctrlData.setCtrlBar60Style();
        datas.add(ctrlData);
        datas.add(TimerModule.buildTabItem());
        datas.add(DefaultDevSettingImpl.buildDevSetTabItem());
        return datas;
    }

    @Override
    protected boolean initDatas() {
        // instanceof is false for a null result too, so a handle with no device also makes this
        // return false.
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (!(dev instanceof CurtainDev)) {
            return false;
        }
        if (mShowTitle) {
            mCtrlBarHelper.setTitle(UiUtils.Dev.getDevShowName(dev));
        }
        return true;
    }

    @Override
    protected void onTabItemSelected(TabItemLayout currItem) {
        // Only the control tab gets a back button; the timer tab gets the add button.
        if (currItem.getIndex() == 0) {
            mCtrlBarHelper.addBackButton();
        } else {
            mCtrlBarHelper.clearLeftAdded();
        }
        // The timer tab is found by its shown text rather than by index, so the add button follows
        // that tab wherever it sits. A tab text that differs from this theme string gets no add
        // button.
        if (ThemeManager.getString(R.string.bsvw_tab_timer).equals(currItem.getText())) {
            mCtrlBarHelper.addRightButton(R.drawable.bsvw_comm_add, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This fragment is passed as the host, so the add-timer dialog opens over the
                    // tab page.
                    CommTimerListFragment.openAddTimerDialog(CurtainTab60Fragment.this);
                }
            });
        } else {
            mCtrlBarHelper.clearRightAdded();
        }
    }

    @Override
    public void quit() {
        QuitFragmentHelper.restoreMainPage(getContext());
        QuitFragmentHelper.cleanShortcutDev();
    }
}
