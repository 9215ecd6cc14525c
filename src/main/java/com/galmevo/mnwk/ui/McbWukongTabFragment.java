/*
 * Hosts the tab page for a McbWukongSlave: initDatas reads the device's adjust data, and
 * getTabItemData uses its mNewFunctionVer flag to decide whether a history tab sits between the
 * control panel and the timer and settings tabs. A broadcast receiver, registered in onCreate and
 * unregistered in onDestroy, returns to the control tab after orientation or on/off adjust
 * results. Selecting a tab rewires the title-bar buttons, the static helpers open this page
 * through SimpleActivity, and quit clears the shortcut device and restores the main page.
 */
package com.galmevo.mnwk.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.history.HistoryRecordModule;
import com.galmevo.mnwk.R;
import com.galmevo.mnwk.data.ClibMcbWkAdjust;
import com.galmevo.mnwk.dev.McbWukongSlave;
import com.galmevo.mnwk.ui.ui60.McbWukongCtrl60Fragment;
import com.galmevo.timer.TimerModule;
import com.galmevo.timer.ui.CommTimerListFragment;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.MsgDialogFragment;
import com.galmevo.view.widget.TabItemLayout;

import java.util.ArrayList;
import java.util.List;

public class McbWukongTabFragment extends BaseTabFragment implements QuitInterface {
    public static final String SF_ORIENTATION_PAGE_ACTION = "com.galmevo.mcb.wukong.orient";
    public static final String SF_ONOFF_ADJUST_PAGE_ACTION = "com.galmevo.mcb.wukong.adjust";

    /**
     * Filled with both actions in onCreate before the receiver is registered.
     */
    private IntentFilter mIntentFilter = new IntentFilter();
    /**
     * Set by initDatas; getTabItemData reads it without a null check, so initDatas must have
     * returned true first.
     */
    private ClibMcbWkAdjust mWkAdjust;

    @NonNull
    @Override
    protected List<TabItemData> getTabItemData() {
        // Tab order is the control panel first (index 0, which the receiver selects), the optional
        // history tab, then timer and device settings.
        ArrayList<TabItemData> tabList = new ArrayList<>();

        tabList.add(new TabItemData(McbWukongCtrl60Fragment.class,
                R.drawable.bsvw_comm_tab_panel, R.string.bsvw_tab_control_panel).setCtrlBar60Style());

        if(mWkAdjust.mNewFunctionVer) {
            // 新功能版本才有历史记录页
            tabList.add(HistoryRecordModule.buildTabItem());
        }

        tabList.add(TimerModule.buildTabItem());
        tabList.add(DefaultDevSettingImpl.buildDevSetTabItem());

        return tabList;
    }

    @Override
    protected boolean initDatas() {
        BaseDev device = getBaseDev();
        // The title is set from the device even when it is not a McbWukongSlave.
        mCtrlBarHelper.setTitle(UiUtils.Dev.getDevShowName(device));
        if(device instanceof McbWukongSlave) {
            mWkAdjust = ((McbWukongSlave) device).getWkAdjust();
        }
        // False when the device is another type or has no adjust data.
        return mWkAdjust != null;
    }

    @Override
    protected void initView() {
        super.initView();
        if(UiShareData.sThemeManager.isShowNewUI()) {
            mCtrlBarHelper.setTitleBarNewStyle();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIntentFilter.addAction(SF_ORIENTATION_PAGE_ACTION);
        mIntentFilter.addAction(SF_ONOFF_ADJUST_PAGE_ACTION);
        // Registered here and unregistered in onDestroy, so broadcasts reach the page only between
        // those two calls.
        registerReceiver(mBroadcastReceiver, mIntentFilter);

    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * Both actions return to tab 0; the on/off adjust action does so only when the result extra is
     * true, and a missing extra counts as false.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(SF_ORIENTATION_PAGE_ACTION.equals(action)) {
                setCurrentTab(0);
                showOrientationAdjustSuccessDialog();
            } else if(SF_ONOFF_ADJUST_PAGE_ACTION.equals(action)) {
                boolean result = intent.getBooleanExtra("com.galmevo.rf.wukong.adjust_result", false);
                if(result) {
                    setCurrentTab(0);
                    showAlert(getStringSafely(R.string.mnwk_adjust_alert_msg_success));
                }
            }
        }
    };

    private void showOrientationAdjustSuccessDialog() {
        MsgDialogFragment msgDialog = DialogFactory.buildMsgDialog(
                getStringSafely(R.string.mnwk_adjust_success), 0);
        msgDialog.setMsgContent(R.string.mnwk_adjust_success_msg);
        msgDialog.setPositiveMsg(getStringSafely(R.string.common_complete), null);
        msgDialog.show(this);
    }

    @Override
    protected void onTabItemSelected(TabItemLayout item) {
        // Tabs are recognised by comparing their displayed text with string resources. The right
        // buttons are always cleared first; the control-panel tab gets a back button and every
        // other tab has its left buttons cleared.
        mCtrlBarHelper.clearRightAdded();
        if(getStringSafely(R.string.bsvw_tab_control_panel).equals(item.getText())) {
            mCtrlBarHelper.addBackButton();
        } else {
            mCtrlBarHelper.clearLeftAdded();
        }

        // Only the timer tab gets a right add button, and it opens the add-timer dialog for this
        // fragment.
        if(getStringSafely(R.string.bsvw_tab_timer).equals(item.getText())) {
            // 如果是定时列表页面，那么标题栏右边图标为添加
            mCtrlBarHelper.addRightButton(R.drawable.bsvw_comm_add, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommTimerListFragment.openAddTimerDialog(McbWukongTabFragment.this);
                }
            });
        }
    }

    /**
     * Opens this page for the device handle, passing the history-record tab label in the extras
     * under key.tab.idx.item.name.
     */
    public static void showTabHistPge(Context context, int dev) {
        Bundle extra = new Bundle();
        extra.putInt("bf.k.handle", dev);
        extra.putString("key.tab.idx.item.name", ThemeManager.getString(R.string.bsvw_tab_history_record));
        SimpleActivity.startFragmentSingleTop(context, McbWukongTabFragment.class, extra);
    }

    /**
     * Opens this page for the device handle with the bf.k.st flag set to true.
     */
    public static void showThisPage(Context context, int dev) {
        Bundle extra = new Bundle();
        extra.putInt("bf.k.handle", dev);
        extra.putBoolean("bf.k.st", true);
        SimpleActivity.startFragmentSingleTop(context, McbWukongTabFragment.class, extra);
    }

    @Override
    public void quit() {
        QuitFragmentHelper.cleanShortcutDev();
        QuitFragmentHelper.restoreMainPage(getContext());
    }
}
