/*
 * Builds the tabbed page for a light device, with tabs for the colour panel, pictures, scenes,
 * timers and device settings. showThisPage puts the handle, a boolean flag and a
 * LightControlHelper into the extras and starts this fragment single-top. initField reads the
 * helper back from mExtra, and initDatas needs that helper: without it initDatas returns false.
 * initDatas then builds the helper's data, fills a missing handle, sets the title and reports
 * whether light data is present. Each tab selection rebuilds the control bar buttons, and quit
 * clears the shortcut device and restores the main page.
 */
package com.galmevo.ledelight.ui.ui60;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.ui.BaseTabFragment;
import com.galmevo.base.ui.QuitFragmentHelper;
import com.galmevo.base.ui.QuitInterface;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.comm.light.CommLightModule;
import com.galmevo.comm.light.impl.LightControlHelper;
import com.galmevo.comm.light.ui.CommLightPictureFragment;
import com.galmevo.ledelight.R;
import com.galmevo.ledelight.dev.LedeLightDev;
import com.galmevo.timer.TimerModule;
import com.galmevo.timer.ui.CommTimerListFragment;
import com.galmevo.view.widget.TabItemLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 灯 Tab页，显示颜色面板、图片、场景、定时器和设备设置
 *
 */
public class LedeLightTab60Fragment extends BaseTabFragment implements QuitInterface {

    private LightControlHelper mCtrlHelper;

    /**
     * The helper key here must match the one initField reads back, and the handle key feeds
     * mHandle, which initDatas only overrides when it is 0.
     */
    public static void showThisPage(Context context, int handle, LightControlHelper helper) {
        Bundle extras = new Bundle();
        extras.putInt("bf.k.handle", handle);
        extras.putBoolean("bf.k.st", true);
        extras.putSerializable("key.light.ctrl.helper", helper);
        SimpleActivity.startFragmentSingleTop(context, LedeLightTab60Fragment.class, extras);
    }

    @NonNull
    @Override
    protected List<BaseTabFragment.TabItemData> getTabItemData() {
        // The order of the list fixes the tab indexes, so the colour panel added first is index 0,
        // the only tab that gets a back button in onTabItemSelected.
        List<BaseTabFragment.TabItemData> tabItemData = new ArrayList<>();
        tabItemData.add(new BaseTabFragment.TabItemData(LedeLightCtrl60Fragment.class, R.drawable.wlgt_tab_color_picker, R.string.wlgt_tab_color_panel).setCtrlBar60Style());
        tabItemData.add(CommLightModule.buildPictureTabItem());
        tabItemData.add(CommLightModule.buildSceneTabItem());
        tabItemData.add(TimerModule.buildTabItem());
        tabItemData.add(DefaultDevSettingImpl.buildDevSetTabItem());
        return tabItemData;
    }

    @Override
    protected boolean initDatas() {
        if (mCtrlHelper == null) {
            return false;
        }
        mCtrlHelper.createData();
        BaseDev dev = mCtrlHelper.getPrimDev();
        if (dev != null) {
            // A non-zero handle from the extras is kept; only a handle of 0 is replaced by the
            // primary device's handle.
            if (mHandle == 0) {
                mHandle = dev.getHandle();
            }
        }
        setTitle(mCtrlHelper.getName());
        // A null dev casts to null and makes initDatas return false; a primary device of another
        // class would make this cast throw ClassCastException.
        LedeLightDev ledelight = (LedeLightDev) dev;
        return ledelight != null && ledelight.getLedeLight() != null;
    }

    @Override
    protected void initField() {
        super.initField();
        mCtrlHelper = (LightControlHelper) mExtra.getSerializable("key.light.ctrl.helper");
    }

    @Override
    protected void onTabItemSelected(TabItemLayout tabItem) {
        // 返回键
        if (tabItem.getIndex() == 0) {
            mCtrlBarHelper.addBackButton();
        } else {
            mCtrlBarHelper.clearLeftAdded();
        }
        //右侧按钮
        mCtrlBarHelper.clearRightAdded();
        // Tabs are matched by their displayed text, not their index. The right side was cleared
        // just before, so a button from the previously selected tab never stays on screen.
        if (ThemeManager.getString(R.string.bsvw_tab_timer).equals(tabItem.getText())) {// 定时

            mCtrlBarHelper.addRightButton(R.drawable.bsvw_comm_add, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommTimerListFragment.openAddTimerDialog(LedeLightTab60Fragment.this);
                }
            });
        } else if (ThemeManager.getString(R.string.wlgt_tab_picture).equals(tabItem.getText())) {

            // The picture tab gets the same add icon, but here it opens the photo chooser instead
            // of the add-timer dialog.
            mCtrlBarHelper.addRightButton(R.drawable.bsvw_comm_add, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommLightPictureFragment.showChosePhotoDialog(LedeLightTab60Fragment.this);
                }
            });
        }
    }

    @Override
    public void quit() {
        // Leaving the page clears the shortcut device first, then restores the main page using
        // this fragment's context.
        QuitFragmentHelper.cleanShortcutDev();
        QuitFragmentHelper.restoreMainPage(getContext());
    }
}
