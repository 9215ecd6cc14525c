/*
 * Builds a two-tab device page for the device behind mHandle: tab 0 shows
 * McbLightEnvControl3Fragment and tab 1 is the standard device-settings tab from
 * DefaultDevSettingImpl. initDatas refuses to set up unless the handle resolves to a
 * McbLightEnvSlave, and it sets the bar title. initView colours the control bar and the tab strip.
 * Back presses and tab selection keep the control bar in step with the visible tab: tab 0 carries
 * the back button and the chart background, while the settings tab has the bar's left and right
 * items cleared.
 */
package com.galmevo.mcblightenv.ui3;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.ui.BaseTabFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mcblightenv.R;
import com.galmevo.mcblightenv.dev.McbLightEnvSlave;
import com.galmevo.view.widget.TabItemLayout;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

public class McbLightEnvTab3Fragment extends BaseTabFragment {

    private static final int MAX_SIZE_TAB = 2;

    /**
     * Puts the handle under "bf.k.handle" in the arguments bundle and opens this fragment through
     * SimpleActivity's single-top launch.
     */
    public static void showThisPage(@NonNull Context context, int handle, boolean singleTop) {
        Bundle args = new Bundle();
        args.putInt("bf.k.handle", handle);
        args.putBoolean("bf.k.st", true);
        SimpleActivity.startFragmentSingleTop(context, McbLightEnvTab3Fragment.class, args);
    }

    @NonNull
    @Override
    protected List<TabItemData> getTabItemData() {
        // Order matters: index 0 must stay the control panel, because onBackPressed and
        // onTabItemSelected treat index 0 as the home tab.
        List<TabItemData> tds = new ArrayList<>(MAX_SIZE_TAB);
        tds.add(new TabItemData(McbLightEnvControl3Fragment.class,
                R.drawable.lightenv_ctl_panel, R.string.lightenv_tab_stat));
        tds.add(DefaultDevSettingImpl.buildDevSetTabItem());
        return tds;
    }

    @Override
    protected ColorStateList getTabStateColorList() {
        return ThemeManager.getColorStateList(R.color.bsvw_color_state_white_or_alpha);
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        // Returning false reports that there is no usable device, so a missing handle or a device
        // of another type stops setup here.
        if(dev == null || !(dev instanceof McbLightEnvSlave)) {
            return false;
        }

        String title = UiUtils.Dev.getDevShowName(dev);
        // Falls back to the generic device name when the device has no display name.
        if(SysUtils.Text.isEmpty(title)) {
            title = ThemeManager.getString(R.string.lightenv_dev_name);
        }
        mCtrlBarHelper.setTitle(title);
        return true;
    }

    @Override
    protected void initField() {
        super.initField();
    }

    @Override
    protected void initView() {
        super.initView();
        mCtrlBarHelper.setBarBackground(ThemeManager.getColor(R.color.lightenv_charts_bg));

        setTabLineColor(ThemeManager.getColor(R.color.comm_transparent));
        setTabBackgroundColor(ThemeManager.getColor(R.color.lightenv_tab));
    }

    @Override
    public boolean onBackPressed() {
        // On tab 0 the press goes to the base class. On any other tab it returns to tab 0,
        // restores the back button and consumes the press by returning true.
        if(getCurrentTabIndex() == 0) {
            return super.onBackPressed();
        }
        setCurrentTab(0);
        mCtrlBarHelper.addBackButton();
        return true;
    }

    @Override
    protected void onTabItemSelected(TabItemLayout itemView) {
        // Index 0 puts back the bar background and back button that selecting the other tab
        // cleared.
        if(itemView.getIndex() == 0) {
            mCtrlBarHelper.setBarBackground(ThemeManager.getColor(R.color.lightenv_charts_bg));
            mCtrlBarHelper.addBackButton();
        } else {
            mCtrlBarHelper.clearLeftAdded();
            mCtrlBarHelper.clearRightAdded();
        }
    }

}
