/*
 * Hosts the tab pages for one device handle. initDatas looks up the device, sets the title and
 * reads three capability flags. getTabItemData uses those flags to build the tab list, with the
 * control panel always first and device settings always last. Each tab change rebuilds the
 * control-bar buttons and the error-info bar. The flags start false, so if initDatas has not
 * succeeded, only the control and settings tabs are built.
 */
package com.galmevo.wukong.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.helper.PopMenuHelper;
import com.galmevo.base.ui.BaseTabFragment;
import com.galmevo.base.ui.QuitFragmentHelper;
import com.galmevo.base.ui.QuitInterface;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.commonaircon.ui.CmacCurve24Fragment;
import com.galmevo.electric.ElectricDev;
import com.galmevo.electric.ElectricModule;
import com.galmevo.history.HistoryRecordModule;
import com.galmevo.timer.ui.CommTimerListFragment;
import com.galmevo.view.widget.TabItemLayout;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.tools.LanguageManager;
import com.galmevo.wukit.tools.system.SysUtils;
import com.galmevo.wukong.R;
import com.galmevo.wukong.dev.WukongDev;
import com.galmevo.wukong.ui.ui60.WukongCtrl60Fragment;

import java.util.ArrayList;
import java.util.List;

public class WuKongTabFragment extends BaseTabFragment implements QuitInterface{

    /**
     * Initial capacity for the tab list, sized for all five possible tabs.
     */
    private static final int TAB_SIZE = 5;

    /**
     * Set from the device in initDatas; controls whether the electricity tab is added.
     */
    private boolean mSupportElec = false;
    private boolean mSupportHour24Curve = false;
    private boolean mSupportHisRecd = false;
    private PopMenuHelper mPopMenuHelper;
    /**
     * Kept after initDatas so setCtrlPanelSupportUi can check control support; it stays null if
     * initDatas returned false.
     */
    private WukongDev mWukongDev;

    /**
     * 添加24小时温度曲线
     */
    private void add24TempCurve() {
        // The pop menu and its single 24-hour-curve item are built only once; later calls reuse
        // it. Each call still adds another pop-menu button to the control bar.
        if (mPopMenuHelper == null) {
            mPopMenuHelper = PopMenuHelper.buildInstance(this)
                    .addMenuItem(R.drawable.cmac_menu_24_hour_curve, getStringSafely(R.string.cmac_curve_title), new PopMenuHelper.ItemClickListener() {
                        @Override
                        public void click(String name) {
                            // Opens the curve page for the same device handle this fragment was
                            // started with.
                            CmacCurve24Fragment.showThisPage(WuKongTabFragment.this, mHandle);
                        }
                    });
        }

        mCtrlBarHelper.addPopMenuButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopMenuHelper.show(view);
            }
        });
    }

    private boolean isSupportShare() {
        // True only when the current app language is Chinese.
        return ShareData.sLanguageManager.currentSameLanguage(LanguageManager.LanguageId.LANG_ZH);
    }

    private void setCtrlPanelSupportUi() {
        // Index 0 is the control panel because getTabItemData always adds it first.
        boolean isCtrl = getCurrentTabIndex() == 0 ;
        setErrorInfoEnable(true);
        if(isCtrl) {
            setErrorInfoDimEnable(true, null);
            // Without a device, or when the device reports no control support, the control tab
            // shows a fixed message instead of being usable.
            if (mWukongDev == null || !mWukongDev.isSupportControl()) {
                // 不支持行为控制
                getErrorInfoBar().setFixErrorInfo(getStringSafely(R.string.cmac_web_ctrl));
            }
        } else {
            setErrorInfoDimEnable(false, null);
            // Leaving the control tab clears any fixed message set for it.
            getErrorInfoBar().setFixErrorInfo(null);
        }
    }

    public static void showThisPage(@NonNull Context context, int handle, boolean startHisTab) {
        Bundle data = new Bundle();
        data.putInt("bf.k.handle", handle);
        // The handle and the "bf.k.st" flag are always passed; the tab name is added only when
        // startHisTab is true.
        data.putBoolean("bf.k.st", true);
        if(startHisTab) {
            // The history tab is identified by its class name, not its index, because the tabs
            // before it vary with the capability flags.
            data.putString("key.tab.idx.name", HistoryRecordModule.getHisTabClsName(false));
        }

        SimpleActivity.startFragmentSingleTop(context, WuKongTabFragment.class, data);
    }

    @NonNull
    @Override
    protected List<TabItemData> getTabItemData() {
        // 控制面板页 电量统计页 24小时温度曲线页 历史报表页 设备设置页
        List<TabItemData> itemList = new ArrayList<>(TAB_SIZE);
        itemList.add(new TabItemData(( WukongCtrl60Fragment.class), R.drawable.bsvw_comm_tab_panel, R.string.bsvw_tab_control_panel).setCtrlBar60Style());
        if (mSupportElec){
            itemList.add(ElectricModule.buildTabItem());
        }
        if (mSupportHour24Curve){
            itemList.add(new TabItemData((CmacCurve24Fragment.class), R.drawable.bsvw_comm_tab_24hour_curv, R.string.cmac_curve_title));
        }
        if (mSupportHisRecd) {
            itemList.add(HistoryRecordModule.buildTabItem());
        }
        itemList.add(DefaultDevSettingImpl.buildDevSetTabItem());
        return itemList;
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        // The device must implement both ElectricDev and WukongDev, because the casts below read
        // capabilities from each.
        if (dev == null || !(dev instanceof ElectricDev) || !(dev instanceof WukongDev)){
            return false;
        }
        // 设备名
        String name = UiUtils.Dev.getDevShowName(dev);
        // Falls back to the generic product name when the device has no display name.
        if (SysUtils.Text.isEmpty(name)){
            name = ThemeManager.getString(R.string.wukg_device_name);
        }
        mCtrlBarHelper.setTitle(name);
        mSupportElec = ((ElectricDev) dev).isSupportElectric();
        mSupportHour24Curve = ((WukongDev) dev).isSupportHour24Curve();
        mSupportHisRecd = ((WukongDev) dev).isSupportHisRecd();

        mWukongDev = (WukongDev) dev;

        return true;
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected void onTabItemSelected(TabItemLayout layout) {
        // The left area is cleared on every tab change, so the back button exists only while the
        // control panel tab is selected.
        mCtrlBarHelper.clearLeftAdded();
        // Tabs are identified by comparing their label with the themed string, so a label change
        // in resources changes this match.
        if (ThemeManager.getString(R.string.bsvw_tab_control_panel).equals(layout.getText())) {
            mCtrlBarHelper.addBackButton();
        }

        if (ThemeManager.getString(R.string.bsvw_tab_timer).equals(layout.getText())) {
            // The right area is cleared only for the timer tab, which then gets an add button that
            // opens the add-timer dialog.
            mCtrlBarHelper.clearRightAdded();
            mCtrlBarHelper.addRightButton(R.drawable.bsvw_comm_add, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 开启增加定时
                    CommTimerListFragment.openAddTimerDialog(WuKongTabFragment.this);
                }
            });
        }
        // Runs on every selection so the error bar matches the newly selected tab.
        setCtrlPanelSupportUi();
    }

    @Override
    public void quit() {
        QuitFragmentHelper.restoreMainPage(getContext());
        QuitFragmentHelper.cleanShortcutDev();
    }
}
