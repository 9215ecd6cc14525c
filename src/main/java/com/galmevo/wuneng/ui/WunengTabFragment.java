/*
 * Hosts the tabbed page for a WunengDev. showThisPage opens it in SimpleActivity with the device
 * handle, and initDatas resolves the device, sets the title and reads the support flags.
 * getTabItemData builds the tabs from these flags, and onTabItemSelected changes the title-bar
 * buttons for each tab. The control tab's fragment depends on the device subtype, and quit clears
 * the shortcut device and returns to the main page.
 */
package com.galmevo.wuneng.ui;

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
import com.galmevo.electric.ElectricModule;
import com.galmevo.history.HistoryRecordModule;
import com.galmevo.timer.TimerModule;
import com.galmevo.timer.ui.CommTimerListFragment;
import com.galmevo.view.widget.TabItemLayout;
import com.galmevo.wukit.tools.system.SysUtils;
import com.galmevo.wuneng.R;
import com.galmevo.wuneng.dev.WunengDev;
import com.galmevo.wuneng.dev.WunengF1PdxDev;
import com.galmevo.wuneng.dev.WunengS10Dev;
import com.galmevo.wuneng.dev.WunengS8Dev;

import java.util.ArrayList;
import java.util.List;

public class WunengTabFragment extends BaseTabFragment implements QuitInterface {
    /**
     * Initial list capacity, one slot for each possible tab: control, electricity, timer, history
     * and settings.
     */
    private final static int TAB_SIZE = 5;  // 底部tab项目数

    // 外设
    private WunengDev mWunengDev;
    private PopMenuHelper mPopMenuHelper;

    // 是否支持用电量统计
    private boolean mSupportElec = false;
    // 是否支持历史记录
    private boolean mSupportHisRecd = false;

    /**
     * The popup menu is built once and reused on later selections; the menu button is added again
     * on each call, after onTabItemSelected has cleared the right side.
     */
    private void add24TempCurve() {
        if(mPopMenuHelper==null) {
            mPopMenuHelper = PopMenuHelper.buildInstance(this);
            mPopMenuHelper.addMenuItem(R.drawable.cmac_menu_24_hour_curve,
                    getStringSafely(R.string.cmac_curve_title), new PopMenuHelper.ItemClickListener() {
                        @Override
                        public void click(String text) {
                            CmacCurve24Fragment.showThisPage(WunengTabFragment.this, mHandle);
                        }
                    });
        }
        mCtrlBarHelper.addPopMenuButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopMenuHelper.show(v);
            }
        });
    }

    public static void showThisPage(@NonNull Context context, int handle, boolean isToHisRecord) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        bundle.putBoolean("bf.k.st", true);
        // Puts the history tab's class name under "key.tab.idx.name" so that tab can be selected
        // on opening.
        if(isToHisRecord) {
            bundle.putString("key.tab.idx.name", HistoryRecordModule.getHisTabClsName(false));
        }
        SimpleActivity.startFragmentSingleTop(context, WunengTabFragment.class, bundle);
    }

    @Override
    @NonNull
    protected List<TabItemData> getTabItemData() {
        // The control tab comes first, then electricity if supported, timer, history if supported
        // and settings; onTabItemSelected treats index 0 as the control panel.
        List<TabItemData> tabFragments = new ArrayList<>(TAB_SIZE);

        Class clz;
        // S8 and F1 Pdx devices get their own panels, and every other WunengDev uses
        // WunengNewControlFragment.
        if (mWunengDev instanceof WunengS8Dev) {
            clz = WunengS8ControlFragment.class;
        } else if (mWunengDev instanceof WunengF1PdxDev) {
            clz = WnF1PdxControlFragment.class;
        } else {
            clz = WunengNewControlFragment.class;
        }
        TabItemData controlPanelTab = new TabItemData(clz,
                R.drawable.bsvw_comm_tab_panel, R.string.bsvw_tab_control_panel);
        tabFragments.add(controlPanelTab);

        // S10不显示用电量
        if (mSupportElec && !(mWunengDev instanceof WunengS10Dev)) {
            TabItemData elecTab = ElectricModule.buildTabItem();
            tabFragments.add(elecTab);
        }

        TabItemData timerTabItemData = TimerModule.buildTabItem();
        tabFragments.add(timerTabItemData);

        if(mSupportHisRecd) {
            TabItemData hisRecTabItemData = HistoryRecordModule.buildTabItem();
            tabFragments.add(hisRecTabItemData);
        }

        //添加底部Tab：设置
        TabItemData tabItemData = DefaultDevSettingImpl.buildDevSetTabItem();
        tabFragments.add(tabItemData);

        return tabFragments;
    }

    @Override
    protected boolean initDatas() {
        BaseDev baseDev = UiShareData.sApiFactory.getDev(mHandle);
        // Any handle that does not resolve to a WunengDev, including a null result, makes
        // initDatas fail.
        if(!(baseDev instanceof WunengDev)) {
            // 不是五恒系列
            return false;
        }
        mWunengDev = (WunengDev) baseDev;
        String devShowName = UiUtils.Dev.getDevShowName(mWunengDev);
        // Falls back to the generic device name when there is no display name.
        if(SysUtils.Text.isEmpty(devShowName)) {
            devShowName = ThemeManager.getString(R.string.wung_device_name);
        }
        mCtrlBarHelper.setTitle(devShowName);

        mSupportElec = mWunengDev.isSupportElectric();
        mSupportHisRecd = mWunengDev.isSupportHisRecd();

        return true;
    }

    @Override
    protected void initView() {
        super.initView();
    }


    @Override
    protected void onTabItemSelected(TabItemLayout item) {
        // Only the first tab, the control panel, gets a back button.
        if (item.getIndex() == 0) {
            mCtrlBarHelper.addBackButton();
        } else {
            mCtrlBarHelper.clearLeftAdded();
        }
        //定时页添加按钮
        if (ThemeManager.getString(R.string.bsvw_tab_timer).equals(item.getText())) {
            mCtrlBarHelper.clearRightAdded();
            mCtrlBarHelper.addRightButton(R.drawable.bsvw_comm_add, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommTimerListFragment.openAddTimerDialog(WunengTabFragment.this);
                }
            });
        } else if(mWunengDev instanceof WunengS8Dev
                && ThemeManager.getString(R.string.bsvw_tab_control_panel).equals(item.getText())) {
            mCtrlBarHelper.clearRightAdded();
            add24TempCurve();
        } else {
            mCtrlBarHelper.clearRightAdded();
        }
    }

    @Override
    public void quit() {
        // 恢复主页
        QuitFragmentHelper.cleanShortcutDev();
        // Runs after cleanShortcutDev, so the main page is restored with no shortcut device set.
        QuitFragmentHelper.restoreMainPage(getContext());
    }
}
