/*
 * Builds the gateway detail tabs in a fixed order: control first, then union when the gateway data
 * reports unions as valid, the lights page for a CbenGwDev, and the default settings tab last.
 * initDatas resolves the device and sets the bar title. getTabItemData reads mGwDev, so the union
 * and lights tabs can appear only once initDatas has set it.
 */
package com.galmevo.mcbgw.ui;

import android.support.annotation.NonNull;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.ui.BaseTabFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mcbgw.R;
import com.galmevo.mcbgw.cben.dev.CbenGwDev;
import com.galmevo.mcbgw.data.ClibMcbGw;
import com.galmevo.mcbgw.dev.McbGwDev;
import com.galmevo.mcbgw.theme.McbGwThemeProvider;
import com.galmevo.view.widget.TabItemLayout;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Gateway detail page: Control, Union (when the gateway supports it), Lights (cben gateway) and Settings tabs.
 */
public class McbGwTabFragment extends BaseTabFragment {

    private McbGwDev mGwDev;

    @NonNull
    @Override
    protected List<TabItemData> getTabItemData() {
        McbGwThemeProvider provider = McbGwThemeProvider.getProvider();
        List<TabItemData> result = new ArrayList<>();
        result.add(new TabItemData(provider.getMcbGwControlPage(),
                R.drawable.bsvw_comm_tab_panel, R.string.bsvw_tab_control_panel)
                .setCtrlBar60Style());
        // With no device or no gateway data, only the control and settings tabs are built.
        ClibMcbGw gwData = mGwDev != null ? mGwDev.getMcbGwData() : null;
        if (gwData != null && gwData.isUnionValid()) {
            result.add(new TabItemData(provider.getMcbGwUnionPage(),
                    R.drawable.mbgw_tab_union, R.string.mbgw_tab_union).setCtrlBar60Style());
        }
        if (mGwDev instanceof CbenGwDev) {
            result.add(new TabItemData(provider.getCbenGwZkPage(),
                    R.drawable.cbgw_tab_zk, R.string.cbgw_tab_zk).setCtrlBar60Style());
        }
        result.add(DefaultDevSettingImpl.buildDevSetTabItem());
        return result;
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (!(dev instanceof McbGwDev)) {
            return false;
        }
        mGwDev = (McbGwDev) dev;
        String title = UiUtils.Dev.getDevShowName(dev);
        // Falls back to the generic gateway name when the device's display name is empty.
        mCtrlBarHelper.setTitle(SysUtils.Text.isEmpty(title)
                ? ThemeManager.getString(R.string.mbgw_dev_name_gateway) : title);
        return true;
    }

    @Override
    protected void onTabItemSelected(TabItemLayout selectTab) {
        // the control tab has a back key; the other tabs handle their own title bar
        if (selectTab.getIndex() == 0) {
            // Index 0 is always the control tab, because getTabItemData adds it first.
            mCtrlBarHelper.addBackButton();
        } else {
            mCtrlBarHelper.clearLeftAdded();
        }
    }
}
