/*
 * A per-hour temperature editor opened for a result by CmacTempCurve60Fragment. It receives a
 * SettingParams object in its arguments. For each hour slot, it lists a title row with the time
 * range and temperature, or power off, plus a slider. Slider moves write straight into
 * mSetParam.temps and refresh the title. Pressing back returns the whole object with RESULT_OK
 * under KEY_DATA.
 */
package com.galmevo.commonaircon.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.commonaircon.R;
import com.galmevo.commonaircon.theme.CommonAirconProvider;
import com.galmevo.commonaircon.ui.holder.CmacProgressTitleData;
import com.galmevo.commonaircon.ui.holder60.TmcProgress60Data;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.progress.ColorfulProgressView;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.SimpleSpaceItemDecoration;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CmacTempCurve60TpSettingFragment extends BaseListFragment {

    /**
     * The same key carries the params in both the launch arguments and the result bundle.
     */
    public static final String KEY_DATA = "key.data";

    private SettingParams mSetParam;

    /**
     * Serializable so it can travel in a Bundle both ways. temps[i] is the temperature for hour
     * startTime + i. A value below minTemp, which the slider stores as 0, means power off.
     * toString leaves out temps.
     */
    public static class SettingParams implements Serializable{
        public byte minTemp;
        public byte maxTemp;
        public byte startTime;
        public byte endTime;
        public byte mode;
        public byte[] temps;

        @Override
        public String toString() {
            return "min=" + minTemp +
                    ", max=" + maxTemp +
                    ", st=" + startTime +
                    ", et=" + endTime +
                    ", md=" + mode;
        }
    }


    public static void showThisPage(@NonNull BaseFragment fragment, SettingParams setParams) {
        // Without at least one temperature there is nothing to edit, so the page is not opened and
        // the period warning is shown instead.
        if (setParams == null || setParams.temps == null || setParams.temps.length == 0) {
            AlertToast.showAlert(ThemeManager.getString(R.string.cmac_temp_curve_period_min));
            return;
        }

        Bundle params = new Bundle();
        params.putSerializable(KEY_DATA, setParams);
        // Started for a result with request code 1001, so the caller's onActivityResult receives
        // the edited params.
        SimpleActivity.startFragmentForResult(fragment, CmacTempCurve60TpSettingFragment.class,
                params, 1001);
    }

    @Override
    protected boolean initDatas() {
        // The page cannot be built without the params that initField reads from the extras.
        return mSetParam != null;
    }

    @Override
    protected void initField() {
        mSetParam = (SettingParams) mExtra.getSerializable(KEY_DATA);
        Log.Fragment.d("param=%s", String.valueOf(mSetParam));
    }

    @Override
    protected void onFirstRefreshPageUi() {
        super.onFirstRefreshPageUi();
        List<BaseHolderData> datas = new ArrayList<>();

        for (int i = 0; i < mSetParam.temps.length; i++) {
            initOneItem(datas, i);
        }
        updateListDatas(datas);
    }

    private void initOneItem(List<BaseHolderData> datas, final int idx) {
        final byte temp = mSetParam.temps[idx];

        // 当前点位所容纳的时间间隔
        final byte beginTime = getNextHourTime(mSetParam.startTime, (byte) idx);
        final byte endTime = getNextHourTime(mSetParam.startTime, (byte) (idx + 1));

        final CmacProgressTitleData titleData = new CmacProgressTitleData();
        titleData.mMarginTop = ThemeManager.getDimens(R.dimen.dp_16);
        titleData.mMarginLeft = ThemeManager.getDimens(R.dimen.dp_16);
        titleData.mMarginRight = ThemeManager.getDimens(R.dimen.dp_16);
        titleData.mTitle = SysUtils.Time.getFormatTime(beginTime, 0) +
                "-" +
                SysUtils.Time.getFormatTime(endTime, 0);
        titleData.mTitleColor = CommonAirconProvider.getProvider().getCtrlStateColor(true);
        titleData.mDesc = temp < mSetParam.minTemp ?
                ThemeManager.getString(R.string.cmac_power_off) :
                UiUtils.TempHum.getDisplayTemp(temp) + UiUtils.TempHum.getTempUnit();
        titleData.mDescColor = ThemeManager.getColor(R.color.cmac_btn_mode_cold_start);
        datas.add(titleData);

        TmcProgress60Data progressData = new TmcProgress60Data();
        // The lower limit is one below the minimum so the slider can reach a "power off" position.
        // With minimum 16 the range is 15 to max, and 15 selects power off.
        progressData.setLimit(mSetParam.minTemp - 1, mSetParam.maxTemp);
        progressData.setAcState(true, temp, (byte) 1);
        progressData.mListener = new TmcProgress60Data.OnProgressListener() {

            @Override
            public void onProgress(ColorfulProgressView cpv, float progress, boolean fromUser) {
                if (progress < mSetParam.minTemp) {
                    // 小于最小温度，显示关机
                    titleData.mDesc = ThemeManager.getString(R.string.cmac_power_off);
                    mSetParam.temps[idx] = 0;
                } else {
                    titleData.mDesc = UiUtils.TempHum.getDisplayTemp(progress) +
                            UiUtils.TempHum.getTempUnit();
                    // The float progress is narrowed to byte, dropping any fraction. For example,
                    // 25.6 is stored as 25.
                    mSetParam.temps[idx] = (byte) progress;
                }
                titleData.notifyDataChanged();
            }
        };
        datas.add(progressData);
    }

    // startTimeIdx: 开始时刻点 0- 23
    // startHour: progress的位置, 0 1 2 ... 9 10  按小时顺序
    private byte getNextHourTime(byte startTimeIdx, byte startHour) {
        // One subtraction of 24 is enough while the sum stays under 48. Since the start is 0 to 23
        // and an offset stays at most 25, the sum is at most 48 and only reaches it for a 25-point
        // curve starting at 23. For example, 22 + 3 = 25 gives 1.
        byte nextTime = (byte) (startTimeIdx + startHour);
        if (nextTime > 23) {
            nextTime -= 24;
        }
        return nextTime;
    }

    @Override
    protected void initView() {
        super.initView();
        getBarHelper().setTitleBarNewStyle();
        setItemDecoration(new SimpleSpaceItemDecoration());
        setTitle(R.string.cmac_temp);
    }

    @Override
    public boolean onBackPressed() {
        // Back always returns RESULT_OK with the current params and closes the page. Returning
        // true consumes the back press.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_DATA, mSetParam);
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
        return true;
    }

}
