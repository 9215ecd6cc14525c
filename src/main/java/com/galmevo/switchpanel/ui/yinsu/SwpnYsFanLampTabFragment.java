/*
 * Tab page for a fan-lamp device, with a control tab and the default settings tab. initDatas
 * rejects other device types and sets the title. The back button is shown only on the control tab.
 * quit returns to the main page and clears the shortcut device.
 */
package com.galmevo.switchpanel.ui.yinsu;

import android.support.annotation.NonNull;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.ui.BaseTabFragment;
import com.galmevo.base.ui.QuitFragmentHelper;
import com.galmevo.base.ui.QuitInterface;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.switchpanel.R;
import com.galmevo.switchpanel.dev.yinsu.SwpnYsFanLampSlave;
import com.galmevo.view.widget.TabItemLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 风扇灯详情页（旧界面）：控制页和设置页
 */
public class SwpnYsFanLampTabFragment extends BaseTabFragment implements QuitInterface {

    @NonNull
    @Override
    protected List<TabItemData> getTabItemData() {
        List<TabItemData> result = new ArrayList<>();
        // The control tab must stay at index 0, because onTabItemSelected adds the back button
        // only for that index.
        result.add(new TabItemData(SwpnYsFanLamp60ControlFragment.class,
                R.drawable.bsvw_comm_tab_panel, R.string.bsvw_tab_control_panel).setCtrlBar60Style());
        result.add(DefaultDevSettingImpl.buildDevSetTabItem());
        return result;
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = getBaseDev();
        if (!(dev instanceof SwpnYsFanLampSlave)) {
            return false;
        }
        mCtrlBarHelper.setTitle(UiUtils.Dev.getDevShowName(dev));
        return true;
    }

    @Override
    protected void onTabItemSelected(TabItemLayout item) {
        // 控制页有返回键，其他页没有
        if (item.getIndex() == 0) {
            mCtrlBarHelper.addBackButton();
        } else {
            mCtrlBarHelper.clearLeftAdded();
        }
    }

    @Override
    public void quit() {
        QuitFragmentHelper.restoreMainPage(getContext());
        QuitFragmentHelper.cleanShortcutDev();
    }
}
