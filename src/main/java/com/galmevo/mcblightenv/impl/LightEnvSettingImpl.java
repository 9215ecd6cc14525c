/*
 * Builds the settings rows for a light-environment sensor slave and writes the user's changes back
 * to the device. initData binds mSlave and its stat object. provideItemData turns that stat into a
 * title row, rows for work period, sampling interval and calibration, and the common device-info
 * rows. The period and interval rows open wheel dialogs. Their confirm handlers require ADMIN
 * permission, call a setter on mSlave, and copy the new value into the stat object and refresh the
 * row only when that call returns 0. The description helpers dereference mMcbLightEnvStat, so
 * initData must have bound it before rows are built.
 */
package com.galmevo.mcblightenv.impl;

import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mcblightenv.R;
import com.galmevo.mcblightenv.data.ClibLightEnvStat;
import com.galmevo.mcblightenv.dev.McbLightEnvSlave;
import com.galmevo.mcblightenv.ui.McbLightEnvSettingFragment;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.WheelDialogFragment;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.permission.PermissionLevel;
import com.galmevo.wukit.permission.PermissionManager;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 灯光环境传感器设置项实现，包括工作时段、采样间隔和校准等设置项
 *
 */
public class LightEnvSettingImpl extends DefaultDevSettingImpl {

    /** 采样间隔最小档位 */
    private final static int TIME_STEP_MIN = 1;
    /** 采样间隔最大档位（12 × 0.5 小时 = 6 小时） */
    private final static int TIME_STEP_MAX = 12;
    /** 每档采样间隔 30 分钟 */
    private final static float TIME_STEP_MINITE = 30.0f;
    /** 每档采样间隔 半小时 */
    private final static float TIME_STEP = 0.5f;
    /** 灯光环境传感器状态 */
    private ClibLightEnvStat mMcbLightEnvStat;
    /** 灯光环境传感器 */
    private McbLightEnvSlave mSlave;


    /**
     * Picks the yes or no string from the stat's mAdjustValid flag.
     */
    private String getCorrectDesc() {
        return ThemeManager.getString(mMcbLightEnvStat.mAdjustValid ? R.string.lightenv_set_correct_yes : R.string.lightenv_set_correct_no);
    }

    /**
     * The interval is stored in minutes, and 0 is shown as an empty description. For example, 120
     * divides by 60 and shows as "2" plus the hours suffix, while 90 does not and is formatted to
     * one decimal as 1.5.
     */
    private String getIntervalTimeDesc() {
        Log.Fragment.i("----set getIntervalTimeDesc: " + mMcbLightEnvStat.getWorkInv());

        if (mMcbLightEnvStat.getWorkInv() == 0)
            return "";

        // 采样间隔以分钟为单位，按小时显示
        if (mMcbLightEnvStat.getWorkInv() % 60 == 0) {
            return mMcbLightEnvStat.getWorkInv() / 60 + ThemeManager.getString(R.string.fmwk_timeformat_hours_full);
        } else {
            // The float cast keeps the fraction, since integer division would turn 90 minutes into
            // 1.
            return SysUtils.Format.formatBigDecimal(mMcbLightEnvStat.getWorkInv() / (float) 60, 1)
                    + ThemeManager.getString(R.string.fmwk_timeformat_hours_full);
        }
    }

    private String getIntervalTimeShortDesc() {
        // Integer division truncates here, so 90 minutes gives 1.
        return mMcbLightEnvStat.getWorkInv() / 60 + ThemeManager.getString(R.string.fmwk_timeformat_hours);
    }

    /**
     * A start and end of 0 both count as unset and give an empty string. Otherwise 8 and 18 give
     * "8-18" plus the hour suffix.
     */
    private String getPeriodTimeDesc() {
        if (mMcbLightEnvStat.getWorkStartHour() == 0 && mMcbLightEnvStat.getWorkEndHour() == 0)
            return "";

        return mMcbLightEnvStat.getWorkStartHour() + "-" + mMcbLightEnvStat.getWorkEndHour() + ThemeManager.getString(R.string.fmwk_timeformat_hour);
    }

    /**
     * 显示灯光环境探测器采样间隔时间对话框
     * @param timeDesc 采样间隔时间描述
     */
    private void showIntervalTimeDialog(String timeDesc) {
        // Builds 12 wheel labels, one per 30-minute step, each i × 0.5 formatted to one decimal,
        // from 0.5 up to 6 hours.
        ArrayList<String> intervalLis = new ArrayList<>();
        for (int i = TIME_STEP_MIN; i <= TIME_STEP_MAX; i++) {
            intervalLis.add(String.valueOf(SysUtils.Format.formatBigDecimal(i * TIME_STEP, 1)));
        }

        final WheelDialogFragment wheelDialogFragment = DialogFactory.buildWheelDialog(ThemeManager.getString(R.string.lightenv_set_step), null);
        // Item id 2 is the key the confirm handler later passes to getSelectedIndex.
        WheelDialogFragment.Item selectItem = WheelDialogFragment.buildItem(2);
        selectItem.label(ThemeManager.getString(R.string.fmwk_timeformat_hour)).setDataSource(intervalLis);
        // Maps stored minutes to a wheel index as minutes / 30 − 1, so 90 minutes selects index 2,
        // the 1.5-hour label.
        selectItem.currentIndex((int) (mMcbLightEnvStat.getWorkInv() / TIME_STEP_MINITE - 1.0f));
        if (selectItem.dataSize() > 1) {
            wheelDialogFragment.addItems(selectItem);
        }
        wheelDialogFragment.addItems(selectItem);
        wheelDialogFragment.setPositiveMsg(R.string.bsvw_comm_ok,new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the permission check fails, the handler returns before anything is sent to
                // the device.
                if (!PermissionManager.checkPermission(PermissionLevel.ADMIN))
                    return;

                // This is the inverse of the index mapping: index 2 gives (2 + 1) × 30 = 90
                // minutes. The local stat takes the new value only when the device call returns 0.
                short workInv = (short) ((wheelDialogFragment.getSelectedIndex(2) + 1) * TIME_STEP_MINITE);
                int ret = mSlave.setGhjWorkInv(workInv);
                if (ret == 0) {
                    mMcbLightEnvStat.mWorkInv = workInv;
                    refreshThisDataUi();
                }
                // Logs the stat's value after the call, so it shows the new interval on success
                // and the old one otherwise.
                Log.Fragment.i("----set mAlarmInterval: " + mMcbLightEnvStat.getWorkInv()
                        + ", ret: " + ret);
            }
        });

        wheelDialogFragment.setNegativeMsg(R.string.bsvw_comm_cancel);
        // Shows the dialog over mBaseFragment, the page this setting list belongs to.
        wheelDialogFragment.show(mBaseFragment);
    }

    /**
     * 显示灯光环境探测器工作时段设置对话框
     * @param periodDesc 工作时段描述
     */
    private void showPeriodTimeDialog(String periodDesc) {
        final WheelDialogFragment dialogFragment = DialogFactory
                .buildWheelDialog(ThemeManager.getString(R.string.lightenv_set_period), null);
        // The start and end wheels use item ids 1 and 3, which the confirm handler reads back
        // through getSelectedValue.
        WheelDialogFragment.Item selectItem = WheelDialogFragment.buildItem(1);
        selectItem.label(ThemeManager.getString(R.string.fmwk_timeformat_hour)).setDataSource(UiUtils.TimeEnh.getHours(true));
        // The stored hour is used directly as the wheel index into the hour list.
        selectItem.currentIndex(mMcbLightEnvStat.getWorkStartHour());
        if (selectItem.dataSize() > 1) {
            dialogFragment.addItems(selectItem);
        }

        WheelDialogFragment.Item endTimeItem = WheelDialogFragment.buildItem(3);
        endTimeItem.label(ThemeManager.getString(R.string.fmwk_timeformat_hour)).setDataSource(UiUtils.TimeEnh.getHours(true));
        endTimeItem.currentIndex(mMcbLightEnvStat.getWorkEndHour());
        if (endTimeItem.dataSize() > 1) {
            dialogFragment.addItems(endTimeItem);
        }
        // Sets the text shown between the start and end wheels.
        dialogFragment.setWheelCenterLeftDesc(ThemeManager.getString(R.string.lightenv_set_period_to));

        dialogFragment.setPositiveMsg(ThemeManager.getString(R.string.bsvw_comm_ok),new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!PermissionManager.checkPermission(PermissionLevel.ADMIN))
                    return;

                // The selected labels are parsed with Byte.valueOf, which throws
                // NumberFormatException if an hour label is not a plain integer.
                byte startHour = Byte.valueOf(dialogFragment.getSelectedValue(1));
                byte endHour = Byte.valueOf(dialogFragment.getSelectedValue(3));

                // The end hour must be strictly later than the start hour. Equal hours and ranges
                // that wrap past midnight, such as 22 to 6, are refused. The stat fields take
                // the picked hours only when the device call returns 0.
                if (startHour >= endHour) {
					AlertToast.showAlert(ThemeManager.getString(R.string.lightenv_set_period_err));
                    return;
                }

                int ret = mSlave.setGhjWorkTime(startHour, endHour);
                Log.Fragment.i("----set jniSetGhjWorkTime beginHour: " + startHour + " end:" + endHour
                        + ", ret: " + ret);
                if (ret == 0) {
                    mMcbLightEnvStat.mWorkStartHour = startHour;
                    mMcbLightEnvStat.mWorkEndHour = endHour;
                    refreshThisDataUi();
                }
            }
        });

        // Cancel is given no listener, so it only closes the dialog.
        dialogFragment.setNegativeMsg(ThemeManager.getString(R.string.bsvw_comm_cancel), null);
        dialogFragment.show(mBaseFragment);
    }

    @Override
    public boolean initData(@NonNull BaseFragment baseFragment) {
        super.initData(baseFragment);
        if (mBaseDev == null || !(mBaseDev instanceof McbLightEnvSlave)) {
            return false;
        }

        mSlave = (McbLightEnvSlave) mBaseDev;
        if (mSlave == null)
            return false;

        mMcbLightEnvStat = mSlave.getLightEnvStat();
        // The calibration query is sent even when the stat turns out to be null.
        mSlave.queryGhjAdjust();
        return mMcbLightEnvStat != null;
    }

    @Override
    public List<BaseHolderData> provideItemData(Void param) {
        List<BaseHolderData> list = new ArrayList<>();
        // 设备操作设置
        list.add(buildTitleItem(
                ThemeManager.getString(R.string.bsvw_dev_setting_device_control),
                null,
                null));

        // 工作时段
        list.add(buildNextItem(
                ThemeManager.getString(R.string.lightenv_set_period),
                getPeriodTimeDesc(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPeriodTimeDialog("");
                    }
                }));

        // 采样间隔
        list.add(buildNextItem(
                ThemeManager.getString(R.string.lightenv_set_step),
                getIntervalTimeDesc(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showIntervalTimeDialog(getIntervalTimeShortDesc());
                    }
                }));

        // 校准
        list.add(buildNextItem(
                ThemeManager.getString(R.string.lightenv_set_correct),
                getCorrectDesc(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 进入校准页面
                        McbLightEnvSettingFragment.showThisPage(mBaseFragment, mHandle);
                    }
                }));

		// The device-info rows shared by other devices go last.
		list.addAll(buildCommDevInfoItems(mSlave));
        return list;
    }
}
