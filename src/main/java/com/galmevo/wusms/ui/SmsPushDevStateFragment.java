/*
 * Shows a checklist of the alarm types the device supports and hands the user's choice back to the
 * caller as a new config. showThisPage puts the home handle, device handle, selection mode and
 * current config into the launch bundle, and initField reads the page's own keys back. initDatas
 * depends on those fields: it looks up the device through the shared api factory and fails unless
 * the device is an AlarmDev and a config arrived. refreshPageUi rebuilds the rows and pre-checks
 * each one through hasAlarmTypeOpen. A tap only flips a row's flag, and pressing back runs
 * onSaveConfig, which turns the checked rows into the OK result.
 */
package com.galmevo.wusms.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galmevo.base.api.AlarmDev;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.view.recyview.PaddingItemDecoration;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.tools.system.SysUtils;
import com.galmevo.wusms.R;
import com.galmevo.wusms.api.WuSmsApiFactory;
import com.galmevo.wusms.api.WuSmsPhoneManager;
import com.galmevo.wusms.data.ClibSmsAlarmTypeConfig;
import com.galmevo.wusms.ui.data.WuAlarmStatData;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * 短信推送设备推送告警界面
 */
public class SmsPushDevStateFragment extends BaseListFragment {
    /**
     * One key serves two purposes: it carries the incoming config in the launch bundle and the
     * outgoing config in the result Intent.
     */
    public static final String KEY_RESULT_DATA = "k.result.data";

    private static final String KEY_HOME_HANDLE = "k.home.handle";
    private static final String KEY_ALARM_TYPE = "k.alarm.type";

    private int mHomeHandle;
    private ClibSmsAlarmTypeConfig mAlarmTypeConfig;
    /**
     * Selection mode. A value of 2 checks every row, 1 checks the recommended types for the
     * device's sub and ext type, and any other value uses the type list in mAlarmTypeConfig.
     */
    private int mAlarmType;

    private long mDevSn;
    private int mSubType;
    private int mExtType;
    private AlarmDev mAlarmDev;
    /**
     * refreshPageUi refills this list and onSaveConfig reads it, so the result matches the rows as
     * last shown and toggled.
     */
    private List<WuAlarmStatData> mDataSource = new LinkedList<>();

    private IItemClickListener<WuAlarmStatData> mCheckClickListener = new IItemClickListener<WuAlarmStatData>() {
        @Override
        public void onItemClick(View view, WuAlarmStatData uiData) {
            // The flag is toggled on the same object held in mDataSource, so onSaveConfig sees the
            // change without any other bookkeeping.
            uiData.checked = !uiData.checked;
            uiData.notifyDataChanged();
        }
    };

    /**
     * 告警类型是否开启
     * @param alarmType 告警类型
     */
    private boolean hasAlarmTypeOpen(long devSn, int alarmType) {
        // 2: 全部告警类型开启
        if (mAlarmType == 2) {
            return true;
        }

        // 1: 使用推荐告警类型
        if (mAlarmType == 1) {
            // The recommended list is fetched again for every row that is checked.
            List<Integer> recomTypes = WuSmsPhoneManager.getManager().getRecomdAlarmTypes(mSubType, mExtType);
            if (SysUtils.Arrays.isEmpty(recomTypes)) {
                return false;
            }
            return recomTypes.contains(alarmType);
        }

        // The explicit list applies only when the config belongs to this device; otherwise every
        // row stays unchecked. Example: config sn 100 with types {3,5} and device sn 100 gives
        // true for alarmType 5 and false for 4.
        if (mAlarmTypeConfig.getDevSn() == devSn) {
            short[] types = mAlarmTypeConfig.getTypes();
            if (!SysUtils.Arrays.isEmpty(types)) {
                for (short type : types) {
                    if (type == alarmType) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * 保存配置
     */
    private void onSaveConfig() {
        List<Short> selectedTypes = new LinkedList<>();
        for (WuAlarmStatData uiData : mDataSource) {
            // refreshPageUi stores a Short in extraObj, and only rows that are checked and carry
            // one are collected.
            if (uiData.checked && uiData.extraObj instanceof Short) {
                selectedTypes.add((Short) uiData.extraObj);
            }
        }

        Intent result = new Intent();
        // The result pairs the device serial with the selected types in row order. If no row is
        // checked, the array is empty.
        result.putExtra(KEY_RESULT_DATA, new ClibSmsAlarmTypeConfig(mDevSn, SysUtils.Arrays.toShortArray(selectedTypes)));
        // Only the result is set here; the base class's back handling closes the page.
        setResult(Activity.RESULT_OK, result);
    }

    public static void showThisPage(BaseFragment parent, int homeHandle, int devHandle, int alarmType, ClibSmsAlarmTypeConfig alarmTypeConfig, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("bf.k.st", true);
        bundle.putInt("bf.k.handle", devHandle);
        bundle.putInt(KEY_HOME_HANDLE, homeHandle);
        bundle.putInt(KEY_ALARM_TYPE, alarmType);
        bundle.putSerializable(KEY_RESULT_DATA, alarmTypeConfig);
        SimpleActivity.startFragmentForResult(parent, SmsPushDevStateFragment.class, bundle, requestCode);
    }

    @Override
    protected boolean initDatas() {
        if (UiShareData.sApiFactory instanceof WuSmsApiFactory) {
            WuSmsApiFactory apiFactory = (WuSmsApiFactory) UiShareData.sApiFactory;
            // When either handle is zero, the lookup is skipped and mAlarmDev stays null, so the
            // method returns false.
            if (mHomeHandle != 0 && mHandle != 0) {
                BaseDev dev = apiFactory.getDevByCmntyHandle(mHomeHandle, mHandle);
                if (dev instanceof AlarmDev) {
                    mDevSn = dev.getSn();
                    mSubType = dev.getSubType();
                    mExtType = dev.getExtType();
                    mAlarmDev = (AlarmDev) dev;
                    // 设置标题
                    mCtrlBarHelper.setTitle(ThemeManager.getString(R.string.smsp_alarm_dev_msg_title, UiUtils.Dev.getDevShowName(dev)));
                }
            }
        }

        // Both are required: refreshPageUi dereferences mAlarmDev, and hasAlarmTypeOpen may
        // dereference mAlarmTypeConfig.
        if (mAlarmDev == null || mAlarmTypeConfig == null) {
            return false;
        }
        return true;
    }

    @Override
    protected void initField() {
        mHomeHandle = mExtra.getInt(KEY_HOME_HANDLE);
        mAlarmType = mExtra.getInt(KEY_ALARM_TYPE);

        Serializable serializable = mExtra.getSerializable(KEY_RESULT_DATA);
        if (serializable instanceof ClibSmsAlarmTypeConfig) {
            mAlarmTypeConfig = (ClibSmsAlarmTypeConfig) serializable;
        }
    }

    @Override
    protected void initView() {
        super.initView();
        setItemDecoration(new PaddingItemDecoration(getContext()));
    }

    @Override
    public boolean onBackPressed() {
        // The result is set before super runs, so it is in place before the base class handles
        // back.
        onSaveConfig();
        return super.onBackPressed();
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();

        // Clearing first stops repeated refreshes from adding duplicate rows.
        mDataSource.clear();
        int[] alarmTypes = mAlarmDev.getSupportAlarmType();
        if (!SysUtils.Arrays.isEmpty(alarmTypes)) {
            for (int alarmType : alarmTypes) {
                WuAlarmStatData uiData = new WuAlarmStatData();
                uiData.title = mAlarmDev.parseAlarmType(alarmType, null);
                uiData.checked = hasAlarmTypeOpen(mDevSn, alarmType);
                uiData.mItemClickListener = uiData.checkClickListener = mCheckClickListener;
                // The type is kept as a Short so that onSaveConfig can collect it straight into
                // the config's short array.
                uiData.extraObj = (short) alarmType;
                mDataSource.add(uiData);
            }
        }

        updateListDatas(mDataSource);
    }
}
