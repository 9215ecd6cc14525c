/*
 * Builds the settings list for a light-environment slave and handles edits of its work hours and
 * its sample interval. initData must succeed first: it binds mBaseDev as a McbLightEnvSlave,
 * caches its live ClibLightEnvStat and fires an adjustment query. provideItemData turns the cached
 * stat into three control rows (work period, interval and correction), followed by the shared
 * device info rows. Each of the two wheel dialogs checks admin permission and sends the chosen
 * value through the slave. Only on a 0 result does it write the value into the cached stat and
 * refresh the list, so the row text reflects the stat object rather than a new device read.
 */
package com.galmevo.mcblightenv.impl;

import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.api.impl.Default60DevSettingImpl;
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

public class LightEnv60SettingImpl extends Default60DevSettingImpl {

    /**
     * Range of wheel steps: steps 1 to 12 give 0.5 to 6.0 hours.
     */
    private static final int TIME_STEP_MIN = 1;
    private static final int TIME_STEP_MAX = 12;
    /**
     * Live stat taken from the slave in initData; the dialogs edit its fields in place after a
     * successful set.
     */
    private ClibLightEnvStat mMcbLightEnvStat;
    private McbLightEnvSlave mSlave;

    /**
     * TIME_STEP (hours) and TIME_STEP_MINITE (minutes) describe the same half-hour step. The first
     * builds the labels, and the second converts to and from the device's minute value.
     */
    private static final float TIME_STEP = 0.5f;
    private static final float TIME_STEP_MINITE = 30; // 分钟

    @Override
    public boolean initData(@NonNull BaseFragment fragment) {
        // Base init runs before mBaseDev is read.
        super.initData(fragment);
        if(mBaseDev != null && this.mBaseDev instanceof McbLightEnvSlave) {
            mSlave = (McbLightEnvSlave) mBaseDev;
        }else{
            return false;
        }
        mMcbLightEnvStat = mSlave.getLightEnvStat();
        // The query's result is not checked; initData's outcome depends only on the slave type and
        // on a non-null stat.
        mSlave.queryGhjAdjust();
        // Every description helper below dereferences mMcbLightEnvStat, so provideItemData needs
        // this stat to be non-null.
        if (mMcbLightEnvStat == null) {
            return false;
        }
        return true;
    }

    @Override
    public List<BaseHolderData> provideItemData(Void vd) {
        ArrayList<BaseHolderData> dataList = new ArrayList<>();

        // 设备控制
        loadGroupItem(dataList, ThemeManager.getString(R
                .string.bsvw_dev_setting_device_control))
                .addChildData(buildNextItem(ThemeManager.getString(R.string.lightenv_set_period),
                        getPeriodTimeDesc(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showPeriodTimeDialog("");
                            }
                        }))
                .addChildData(buildNextItem(ThemeManager.getString(R.string.lightenv_set_step),
                        getIntervalTimeDesc(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Passes the whole-hour text; for example, 90 minutes gives 1
                                // followed by the hours suffix.
                                showIntervalTimeDialog(getIntervalTimeShortDesc());
                            }
                        }))
                .addChildData(buildNextItem(ThemeManager.getString(R.string.lightenv_set_correct),
                        getCorrectDesc(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Correction is edited on its own page, opened with the host
                                // fragment and handle.
                                McbLightEnvSettingFragment.showThisPage(
                                        mBaseFragment, mHandle);
                            }
                        }));

        // 通信设备信息
        loadCommDevInfoItems(dataList, mSlave);
        // The control group comes first, followed by the shared communication-device rows.
        return dataList;
    }

    //---------------------------辅助逻辑代码块-----------------------------------

    private String getIntervalTimeShortDesc() {
        // 分钟转小时
        return mMcbLightEnvStat.getWorkInv() / 60
                + ThemeManager.getString(R.string.fmwk_timeformat_hours);
    }

    /**
     * Shows the work interval, held in minutes, as hours: 0 gives empty text, 120 gives 2 with the
     * full hours word, and 90 passes 1.5 with one decimal place to formatBigDecimal.
     */
    private String getIntervalTimeDesc() {
        Log.Fragment.i("----set getIntervalTimeDesc: " + mMcbLightEnvStat.getWorkInv());

        if (mMcbLightEnvStat.getWorkInv() == 0) {
            return "";
        }
        if (mMcbLightEnvStat.getWorkInv() % 60 == 0) {
            return mMcbLightEnvStat.getWorkInv() / 60
                    + ThemeManager.getString(R.string.fmwk_timeformat_hours_full);
        }
        return SysUtils.Format.formatBigDecimal(
                mMcbLightEnvStat.getWorkInv() / 60.0F, 1)
                + ThemeManager.getString(R.string.fmwk_timeformat_hours_full);
    }

    private String getPeriodTimeDesc() {
        // Both hours at 0 count as unset and show empty text; 8 and 18 give "8-18" plus the hour
        // suffix.
        if (mMcbLightEnvStat.getWorkStartHour() == 0 &&
                mMcbLightEnvStat.getWorkEndHour() == 0) {
            return "";
        }

        return mMcbLightEnvStat.getWorkStartHour() + "-"
                + mMcbLightEnvStat.getWorkEndHour()
                + ThemeManager.getString(R.string.fmwk_timeformat_hour);
    }

    private String getCorrectDesc() {
        // mAdjustValid chooses between the yes and no strings.
        return ThemeManager.getString(mMcbLightEnvStat.mAdjustValid ?
                R.string.lightenv_set_correct_yes : R.string.lightenv_set_correct_no);
    }

    private void showPeriodTimeDialog(String sub) {
        final WheelDialogFragment dialogFragment = DialogFactory.buildWheelDialog(
                ThemeManager.getString(R.string.lightenv_set_period), null);

        // Wheel id 1 is the start hour and id 3 the end hour; the confirm handler reads the
        // selection back with the same ids.
        WheelDialogFragment.Item startTimeItem = WheelDialogFragment.buildItem(1);
        startTimeItem.label(ThemeManager.getString(R.string.fmwk_timeformat_hour))
                .setDataSource(UiUtils.TimeEnh.getHours(true));
        // The stored hour is used directly as the wheel index, so hour n selects the n-th entry of
        // getHours(true).
        startTimeItem.currentIndex(mMcbLightEnvStat.getWorkStartHour());
        // A wheel with one entry or none is not added.
        if(startTimeItem.dataSize() > 1){
            dialogFragment.addItems(startTimeItem);
        }

        WheelDialogFragment.Item endTimeItem = WheelDialogFragment.buildItem(3);
        endTimeItem.label(ThemeManager.getString(R.string.fmwk_timeformat_hour))
                .setDataSource(UiUtils.TimeEnh.getHours(true));
        endTimeItem.currentIndex(mMcbLightEnvStat.getWorkEndHour());
        if(endTimeItem.dataSize() > 1){
            dialogFragment.addItems(endTimeItem);
        }

        dialogFragment.setWheelCenterLeftDesc(ThemeManager.getString(R.string.lightenv_set_period_to));
        dialogFragment.setPositiveMsg(ThemeManager.getString(R.string.bsvw_comm_ok),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without admin permission the click returns silently and the chosen
                        // values are dropped.
                        if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                            return;
                        }

                        // The selected entries are parsed as decimal byte strings.
                        byte startHour = Byte.valueOf(dialogFragment.getSelectedValue(1));
                        byte endHour = Byte.valueOf(dialogFragment.getSelectedValue(3));
                        // Equal or reversed hours, for example 18 to 8, show an error toast and
                        // send nothing to the device.
                        if (startHour >= endHour) {
                            AlertToast.showAlert(ThemeManager.getString(R.string.lightenv_set_period_err));
                            return;
                        }

                        int ret = mSlave.setGhjWorkTime(startHour, endHour);
                        Log.Fragment.i("----set jniSetGhjWorkTime beginHour: "
                                + startHour + " end:"
                                + endHour + ", ret: " + ret);
                        // The status and the list are only updated when the device call returns 0.
                        if (ret == 0) {
                            mMcbLightEnvStat.mWorkStartHour = startHour;
                            mMcbLightEnvStat.mWorkEndHour = endHour;
                            refreshThisDataUi();
                        }
                    }
                });
        dialogFragment.setNegativeMsg(ThemeManager.getString(R.string.bsvw_comm_cancel), null);
        dialogFragment.show(mBaseFragment);
    }

    private void showIntervalTimeDialog(String sub) {
        final List<String> dataList = new ArrayList<String>();
        // Builds the step labels: 1 × 0.5 = 0.5 up to 12 × 0.5 = 6.0.
        for (int i = TIME_STEP_MIN; i <= TIME_STEP_MAX; i++) {
            dataList.add(String.valueOf(SysUtils.Format.formatBigDecimal(i * TIME_STEP, 1)));
        }

        final WheelDialogFragment wheelDialogFragment = DialogFactory.buildWheelDialog(
                ThemeManager.getString(R.string.lightenv_set_step), null);

        WheelDialogFragment.Item intervalTimeItem = WheelDialogFragment.buildItem(2);
        intervalTimeItem.label(ThemeManager.getString(R.string.fmwk_timeformat_hour))
                .setDataSource(dataList);
        // Converts minutes to a wheel index: 90 / 30 − 1 = 2, which selects the "1.5" label.
        intervalTimeItem.currentIndex((int) ((float)mMcbLightEnvStat.getWorkInv() / TIME_STEP_MINITE - 1));
        if (intervalTimeItem.dataSize() > 1) {
            wheelDialogFragment.addItems(intervalTimeItem);
        }

        wheelDialogFragment.addItems(intervalTimeItem);
        wheelDialogFragment.setPositiveMsg(R.string.bsvw_comm_ok,
                new View.OnClickListener() {
                    @Override
                            public void onClick(View v) {
                        if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                            return;
                        }

                        // Converts the wheel index back to minutes: index 2 gives (2 + 1) × 30 =
                        // 90, so the range is 30 to 360.
                        short workInv = (short) (int)((wheelDialogFragment.getSelectedIndex(2) + 1) * TIME_STEP_MINITE);
                        int ret = mSlave.setGhjWorkInv(workInv);
                        // The stat and the UI take the value only on a 0 result. The log line runs either way.
                        if (ret == 0) {
                            mMcbLightEnvStat.mWorkInv = workInv;
                            refreshThisDataUi();
                        }
                        // Logs the stat's value, which holds the new interval only when ret was 0.
                        Log.Fragment.i("----set mAlarmInterval: "
                                + mMcbLightEnvStat.getWorkInv() + ", ret: " + ret);
                    }
                });
        wheelDialogFragment.setNegativeMsg(R.string.bsvw_comm_cancel);
        wheelDialogFragment.show(mBaseFragment);
    }

}
