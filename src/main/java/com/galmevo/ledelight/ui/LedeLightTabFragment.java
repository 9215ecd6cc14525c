/*
 * Builds the tabbed control page for a LedeLightDev, with colour panel, picture, scene, timer and
 * device-settings tabs. initDatas looks up the device by mHandle, sets the title and decides
 * mIsSupportWc, which getTabItemData reads to choose MagicLightPanelFragment over
 * LedeLightPanelFragment. On each tab selection the control bar's left and right buttons and the
 * bar, tab and title colours are reset, with tabs matched by their text against string resources.
 * Back clears the theme interceptor, and quit restores the main page after clearing the shortcut
 * device.
 */
package com.galmevo.ledelight.ui;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.cmpg.CmpgDeviceSettingFragment;
import com.galmevo.base.ui.BaseTabFragment;
import com.galmevo.base.ui.ControlBarHelper;
import com.galmevo.base.ui.QuitFragmentHelper;
import com.galmevo.base.ui.QuitInterface;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.ledelight.R;
import com.galmevo.ledelight.data.ClibLedeLight;
import com.galmevo.ledelight.dev.LedeLightDev;
import com.galmevo.ledelight.dev.MagicLightDev;
import com.galmevo.timer.ui.CommTimerListFragment;
import com.galmevo.view.widget.TabItemLayout;

import java.util.ArrayList;
import java.util.List;

public class LedeLightTabFragment extends BaseTabFragment implements QuitInterface {

    /**
     * Read by getTabItemData, so the panel choice reflects the device only when initDatas has run
     * first.
     */
    private boolean mIsSupportWc = false;
    /**
     * Initial list capacity only; it matches the five tabs added below.
     */
    private static final int TAB_NUM = 5;

    @NonNull
    @Override
    protected List<TabItemData> getTabItemData() {
        List<TabItemData> result = new ArrayList<>(TAB_NUM);

        result.add(new TabItemData(mIsSupportWc ? MagicLightPanelFragment.class : LedeLightPanelFragment.class,
                R.drawable.wlgt_tab_color_picker, R.string.wlgt_tab_color_panel));
        result.add(new TabItemData(LedeLightPictureFragment.class,
                R.drawable.wlgt_tab_picture, R.string.wlgt_tab_picture));
        result.add(new TabItemData(LedeLightSceneFragment.class,
                R.drawable.wlgt_tab_scene, R.string.wlgt_tab_scene));
        result.add(new TabItemData(CommTimerListFragment.class,
                R.drawable.bsvw_comm_tab_timer, R.string.bsvw_tab_timer));
        result.add(new TabItemData(CmpgDeviceSettingFragment.class,
                R.drawable.bsvw_comm_tab_setting, R.string.bsvw_tab_device_setting));
        return result;
    }

    @Override
    protected ColorStateList getTabStateColorList() {
        return ThemeManager.getColorStateList(R.color.bsvw_color_state_white_or_alpha);
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (dev != null && dev instanceof LedeLightDev) {
            mCtrlBarHelper.setTitle(UiUtils.Dev.getDevShowName(dev));
            ClibLedeLight ledeLight = ((LedeLightDev) dev).getLedeLight();
            // White support comes from the ClibLedeLight flag, which counts as false when there is
            // no ClibLedeLight, and any MagicLightDev counts as supporting it regardless.
            mIsSupportWc = ledeLight == null ? false : ledeLight.isSupportWc();
            mIsSupportWc = mIsSupportWc || dev instanceof MagicLightDev;
            return true;
        }
        // Returns false for a missing device or a device of another type.
        return false;
    }

    @Override
    protected void initField() {
        super.initField();
        mChildExtraData.putByte("bf.k.style", (byte) 2);
    }

    @Override
    public boolean onBackPressed() {
        UiShareData.sThemeManager.setThemeInterceptor(null);
        return super.onBackPressed();
    }

    @Override
    protected void onTabItemSelected(TabItemLayout tabItem) {
        // Only the first tab, the colour panel, gets a back button; every other tab clears the
        // left side.
        if (tabItem.getIndex() == 0) {
            mCtrlBarHelper.addBackButton();
        } else {
            mCtrlBarHelper.clearLeftAdded();
        }

        // Right buttons are cleared on every switch so that an add button never stays on a tab
        // that does not own it.
        mCtrlBarHelper.clearRightAdded();
        // Tabs are matched by label text, so the timer and picture add buttons appear only when
        // the tab labels equal these string resources.
        if (ThemeManager.getString(R.string.bsvw_tab_timer).equals(tabItem.getText())) {
            mCtrlBarHelper.addRightButton(R.drawable.bsvw_comm_add, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommTimerListFragment.openAddTimerDialog(LedeLightTabFragment.this);
                }
            });
        } else if (ThemeManager.getString(R.string.wlgt_tab_picture).equals(tabItem.getText())) {
            mCtrlBarHelper.addRightButton(R.drawable.bsvw_comm_add, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LedeLightPictureFragment.showChosePhotoDialog(LedeLightTabFragment.this);
                }
            });
        }
        onTabItemSelected(tabItem.getText());

    }

    private void onTabItemSelected(@NonNull String text) {
        ControlBarHelper barHelper = getBarHelper();
        // The status bar gets the same translucent black on every tab; only the bar, tab and title
        // colours differ.
        barHelper.setStatusBarColor(0x1A000000);
        // The colour panel gets a transparent bar, a less opaque black tab background and a
        // translucent black title and back-button tint. The picture tab gets a transparent bar and
        // other tabs a solid black bar, and both of these use a more opaque tab background and a
        // white title.
        if (text.equals(ThemeManager.getString(R.string.wlgt_tab_color_panel))) {
            setTabBackgroundColor(0x66000000);
            barHelper.setBarBackground(Color.TRANSPARENT);
            setTitleTextColor(barHelper, 0x99000000);
            barHelper.setLeftButtonTintColor(0, 0x99000000);
        } else {
            if (text.equals(ThemeManager.getString(R.string.wlgt_tab_picture))) {
                setTabBackgroundColor(0xCC000000);
                barHelper.setBarBackground(Color.TRANSPARENT);
            } else {
                barHelper.setBarBackground(Color.BLACK);
                setTabBackgroundColor(0xCC000000);
            }
            setTitleTextColor(barHelper, Color.WHITE);
        }
        setTabLineColor(Color.TRANSPARENT);
    }

    private void setTitleTextColor(ControlBarHelper barHelper, @ColorInt int titleTextColor) {
        barHelper.setTitleColor(titleTextColor);
        barHelper.setBarImageTintColor(titleTextColor);
    }

    @Override
    public void quit() {
        QuitFragmentHelper.cleanShortcutDev();
        QuitFragmentHelper.restoreMainPage(getContext());
    }
}
