/*
 * Shows the switch panel's detail page as tabs: the control panel first, a timer tab only for
 * timer-capable devices that are not Ys slaves, and device settings last. initDatas resolves the
 * device from mHandle and sets the title, falling back to a default name. The title-bar buttons
 * follow the selected tab: rename on the first tab, add-timer on the timer tab, none elsewhere.
 * quit restores the main page and clears the shortcut device.
 */
package com.galmevo.switchpanel.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.ui.BaseTabFragment;
import com.galmevo.base.ui.QuitFragmentHelper;
import com.galmevo.base.ui.QuitInterface;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.switchpanel.R;
import com.galmevo.switchpanel.dev.SwitchPanelSlave;
import com.galmevo.timer.TimerModule;
import com.galmevo.timer.ui.CommTimerListFragment;
import com.galmevo.view.widget.TabItemLayout;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 开关面板详情页
 */
public class SwitchPanelTabFragment extends BaseTabFragment implements QuitInterface {

    // 当前设备
    private SwitchPanelSlave mPanelSlave;

    @NonNull
    @Override
    protected List<TabItemData> getTabItemData() {
        List<TabItemData> result = new ArrayList<>();
        result.add(new TabItemData(SwitchPanel60ControlFragment.class,
                R.drawable.bsvw_comm_tab_panel, R.string.bsvw_tab_control_panel)
                .setCtrlBar60Style());
        // mPanelSlave is set by initDatas; while it is null the timer tab is left out, giving only
        // two tabs.
        if (mPanelSlave != null && mPanelSlave.isSupportTimer() && !mPanelSlave.isYsSlave()) {
            // 是否支持定时功能
            result.add(TimerModule.buildTabItem());
        }
        result.add(DefaultDevSettingImpl.buildDevSetTabItem());

        return result;
    }


    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (dev == null || !(dev instanceof SwitchPanelSlave)) {
            return false;
        }
        mPanelSlave = (SwitchPanelSlave) dev;
        String devName = UiUtils.Dev.getDevShowName(dev);
        // An empty display name falls back to the default switch-panel name string.
        if (SysUtils.Text.isEmpty(devName)) {
            devName = ThemeManager.getString(R.string.swpn_dev_name);
        }
        mCtrlBarHelper.setTitle(devName);
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 增加重命名按钮
        addRenameButton();
    }

    @Override
    protected void onTabItemSelected(TabItemLayout curTab) {
        int curIndex = curTab.getIndex();
        // The first tab is always the control panel, so it is matched by index and gets back and
        // rename buttons.
        if (curIndex == 0) {
            mCtrlBarHelper.addBackButton();
            addRenameButton();
        } else if (ThemeManager.getString(R.string.bsvw_tab_timer).equals(curTab.getText())) {
            mCtrlBarHelper.clearLeftAdded();
            addTimerButton();
        } else {
            // Any other tab, such as settings, has no extra buttons on either side.
            mCtrlBarHelper.clearLeftAdded();
            mCtrlBarHelper.clearRightAdded();
        }
    }

    @Override
    public void quit() {
        QuitFragmentHelper.restoreMainPage(getContext());
        // 清除快捷控制设备句柄
        QuitFragmentHelper.cleanShortcutDev();
    }

    private void addRenameButton() {
        // Earlier right-side buttons are cleared first, because onCreate and each return to the
        // first tab both call this method.
        mCtrlBarHelper.clearRightAdded();
        if (isSupportRename()) {
            mCtrlBarHelper.addRightButton(R.drawable.bsvw_comm_edit, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SwitchPanelRenameFragment.showThisPage(getContext(), mHandle);
                }
            });
        }
    }

    private void addTimerButton() {
        mCtrlBarHelper.clearRightAdded();
        mCtrlBarHelper.addRightButton(R.drawable.bsvw_comm_add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommTimerListFragment.openAddTimerDialog(SwitchPanelTabFragment.this);
            }
        });
    }

    /**
     * Rename needs device support plus either more than one line or a Ys slave. For example, a
     * single-line panel that is not a Ys slave gets no rename button.
     */
    private boolean isSupportRename() {
        return mPanelSlave != null && mPanelSlave.isSupportRename()
                && (!mPanelSlave.isSingleLine()
                || mPanelSlave.isYsSlave());
    }
}
