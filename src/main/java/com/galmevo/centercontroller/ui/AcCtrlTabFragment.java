/*
 * Builds a two-tab page for the aircon controller: a device tab and the common device settings
 * tab. initDatas resolves the handle to an AbsAcCtrlDev and sets the bar title, and it fails for
 * any other device type.
 */
package com.galmevo.centercontroller.ui;

import android.support.annotation.NonNull;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.ui.BaseTabFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.centercontroller.R;
import com.galmevo.centercontroller.dev.AbsAcCtrlDev;
import com.galmevo.view.widget.TabItemLayout;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Aircon controller page: its air conditioners ({@link AcCtrlControllerFragment}) and its settings.
 */
public class AcCtrlTabFragment extends BaseTabFragment {

    @NonNull
    @Override
    protected List<TabItemData> getTabItemData() {
        List<TabItemData> list = new ArrayList<>();
        list.add(new TabItemData(AcCtrlControllerFragment.class, R.drawable.bsvw_comm_tab_device,
                R.string.bsvw_tab_device));
        list.add(DefaultDevSettingImpl.buildDevSetTabItem());
        return list;
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = getBaseDev(mHandle);
        if (!(dev instanceof AbsAcCtrlDev)) {
            return false;
        }
        String title = UiUtils.Dev.getDevShowName(dev);
        // An empty shown name falls back to the device's own name resource.
        mCtrlBarHelper.setTitle(SysUtils.Text.isEmpty(title) ? ThemeManager.getString(dev.getNameRid()) : title);
        return true;
    }

    /**
     * Tab changes leave the control bar alone; Ch2oTabFragment instead adds or clears a back
     * button here.
     */
    @Override
    protected void onTabItemSelected(TabItemLayout item) {
    }
}
