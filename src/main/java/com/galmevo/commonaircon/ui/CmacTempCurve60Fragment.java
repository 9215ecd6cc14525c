/*
 * Lets the user edit a central air conditioner's hourly temperature curve and sends it to the
 * device when leaving the page. initDatas looks up the device by handle, reads its temperature
 * limits, supported modes and standby mode, and takes a cloned copy of the device's curve or, if
 * it has no points, builds a default one. initLocalData then picks the working mode.
 * onFirstRefreshPageUi builds an on/off switch and a group of period, mode, temperature and repeat
 * rows, all editing the local copy mCmacSTC. Per-hour temperatures are edited in
 * CmacTempCurve60TpSettingFragment and copied back in onActivityResult, and onBackPressed stamps
 * modes onto the points and calls ctrlSmartCurve.
 */
package com.galmevo.commonaircon.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.commonaircon.ICommonAirconCtrl;
import com.galmevo.commonaircon.R;
import com.galmevo.commonaircon.data.ClibCmacInfo;
import com.galmevo.commonaircon.data.ClibCmacSTC;
import com.galmevo.commonaircon.data.ClibCmacSTCPoint;
import com.galmevo.commonaircon.theme.CommonAirconProvider;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.WeekChoseDialogFragment;
import com.galmevo.view.dialog.fragment.WheelDialogFragment;
import com.galmevo.view.recyview.data.SimpleNextData;
import com.galmevo.view.recyview.data.SimpleVerticalListData;
import com.galmevo.view.recyview.home.SimpleCheckEnhData;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

public class CmacTempCurve60Fragment extends CmacBaseSmartFragment {
    private ClibCmacSTC             mCmacSTC            = null;
    private ICommonAirconCtrl       mCommonAirconCtrl   = null;

    private float                   mMinTemp;
    private float                   mMaxTemp;
    private List<ICommonAirconCtrl.ACSmartMode> mAcModes;
    private byte                    mStandbyMode;
    private byte                    mModeValue;

    private SimpleVerticalListData  mCfgDataList;

    private SimpleCheckEnhData      mOnOffData;
    private SimpleNextData          mTimeData, mModeData, mTempData, mRepeatData;

    /**
     * Opens this page in a SimpleActivity, passing the device handle that initDatas later uses to
     * look up the device.
     */
    public static void showThisPage(@NonNull BaseFragment fragment, int handle) {
        Bundle params = new Bundle();
        params.putBoolean("bf.k.st", true);
        params.putInt("bf.k.handle", handle);
        SimpleActivity.startFragment(fragment.getContext(),
                CmacTempCurve60Fragment.class, params);
    }

    @Override
    protected boolean initDatas() {
        // Once the controller is set, setup has already run, so repeated calls keep the edited
        // curve instead of reloading it.
        if (mCommonAirconCtrl != null) {
            return true;
        }

        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        // A missing device or one without air-con control fails page setup.
        if (!(dev instanceof ICommonAirconCtrl)) {
            return false;
        }
        mCommonAirconCtrl = (ICommonAirconCtrl) dev;

        mMinTemp = mCommonAirconCtrl.getMinTemp();
        mMaxTemp = mCommonAirconCtrl.getMaxTemp();
        mAcModes = mCommonAirconCtrl.getModeDesc(true);
        mStandbyMode = mCommonAirconCtrl.getStandbyMode();

        // 中央空调智能
        ClibCmacInfo cmacInfo = mCommonAirconCtrl.getCmacInfo();
        if (cmacInfo != null) {
            mCmacSTC = cmacInfo.getSmartCurve();
        }

        // Editing a clone keeps the device's own curve untouched until onBackPressed sends the
        // edited copy. If clone throws, mCmacSTC keeps the uncloned object from the device.
        try {
            // 如果学习结果为空，则使用悟空的默认配置
            mCmacSTC = mCmacSTC == null || !mCmacSTC.hasSTCPoint() ? buildDefaultWukongSTC() : mCmacSTC.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        // mCmacSTC is non-null here, so the return below only fails for the early exits above.
        initLocalData();
        return mCmacSTC != null;
    }

    // 使用悟空学习的默认配置
    private ClibCmacSTC buildDefaultWukongSTC() {
        ClibCmacSTC stc = new ClibCmacSTC();
        stc.setEnable(true);
        stc.setDataValid(true);
        stc.setInterval((byte)60);
        stc.setBeginHour((byte) 22);
        stc.setEndHour((byte) 8);
        stc.setWeek((byte) 0);
        stc.setPoints(buildDefaultSTCPoint());
        return stc;
    }

    @NonNull
    private ClibCmacSTCPoint[] buildDefaultSTCPoint() {
        ClibCmacSTCPoint[] points = new ClibCmacSTCPoint[11];

        // 悟空学习的数据
        byte defMode = !SysUtils.Arrays.isEmpty(mAcModes) ? mAcModes.get(0).modeValue : 0;
        // Index i is the hour offset from the begin hour, so with begin 22 the hours 22, 23 and 0
        // get 24, hours 1 to 3 get 25, and hours 4 to 8 get 26.
        for (int i = 0; i < points.length; ++i) {
            ClibCmacSTCPoint l60Point = new ClibCmacSTCPoint();
            l60Point.setMode(defMode);
            byte wukongTemp = 24;
            if (i >= 3) {
                wukongTemp = i < 6 ? (byte) 25 : (byte) 26;
            }
            l60Point.setTemp(wukongTemp);
            points[i] = l60Point;
        }
        return points;
    }

    /**
     * Chooses mModeValue from the curve: the first point whose mode is neither standby nor 0, else
     * the standby mode. For example, point modes [standby, standby, 2, 2] give 2.
     */
    private void initLocalData() {
        ClibCmacSTCPoint[] points = mCmacSTC.getPoints();
        byte modeValue = mStandbyMode;
        if (!SysUtils.Arrays.isEmpty(points)) {
            for (ClibCmacSTCPoint point : points) {
                if (point != null && point.getMode() != mStandbyMode && point.getMode() != 0) {
                    modeValue = point.getMode();
                    break;
                }
            }
        }

        boolean bUseDefault = true;
        // The chosen value is kept only if the device lists it as a supported mode.
        for (ICommonAirconCtrl.ACSmartMode smartMode : mAcModes) {
            if (smartMode.modeValue == modeValue) {
                mModeValue = modeValue;
                bUseDefault = false;
                break;
            }
        }

        // 不支持则使用第一个模式
        if (bUseDefault && !SysUtils.Arrays.isEmpty(mAcModes)) {
            // If no modes are listed and nothing matched, mModeValue stays 0, and onBackPressed
            // then leaves point modes unchanged.
            mModeValue = mAcModes.get(0).modeValue;
        }
    }

    @Override
    protected void initField() {
        mCtrlBarHelper.setTitle(ThemeManager.getString(R.string.cmac_temp_curve));
    }

    @Override
    protected void onFirstRefreshPageUi() {
        super.onFirstRefreshPageUi();
        // Each row's refresh call runs right after the row is built, because the refresh methods
        // write into those row objects.
        List groups = new ArrayList<>();

        // 智能启停
        mOnOffData = buildCheckItem(ThemeManager.getString(R.string.cmac_timer_onoff),
                mCmacSTC.isEnable(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggling only flips the local flag; nothing reaches the device until
                        // back is pressed.
                        mCmacSTC.setEnable(!mCmacSTC.isEnable());
                        mOnOffData.checked = mCmacSTC.isEnable();
                        mOnOffData.notifyDataChanged();
                        setShadowGroup();
                    }
                });
        SimpleVerticalListData onOffGroup = buildGroupData();
        onOffGroup.mMarginTop = ThemeManager.getDimens(R.dimen.dp_16);
        onOffGroup.mMarginBottom = ThemeManager.getDimens(R.dimen.dp_16);
        onOffGroup.addChildData(mOnOffData);
        groups.add(onOffGroup);

        SimpleVerticalListData cfgGroup = buildGroupData();
        mTimeData = buildNextItem(getStringSafely(R.string.cmac_period_setting), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the curve is disabled, the config rows ignore clicks, and setShadowGroup
                // outlines the group in grey.
                if (mCmacSTC.isEnable()) {
                    doCfgTime();
                }
            }
        });
        cfgGroup.addChildData(mTimeData);
        refreshTime();

        mModeData = buildNextItem(getStringSafely(R.string.cmac_temp_mode), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCmacSTC.isEnable()) {
                    doCfgMode();
                }
            }
        });
        cfgGroup.addChildData(mModeData);
        refreshMode(mModeValue);

        mTempData = buildNextItem(getStringSafely(R.string.cmac_temp_keep_in), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCmacSTC.isEnable()) {
                    doCfgTemp();
                }
            }
        });
        mTempData.showArrow = true;
        cfgGroup.addChildData(mTempData);

        mRepeatData = buildNextItem(getStringSafely(R.string.cmac_date_repeat), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCmacSTC.isEnable()) {
                    doCfgRepeat();
                }
            }
        });
        cfgGroup.addChildData(mRepeatData);
        refreshRepeat();

        // mCfgDataList must be set before setShadowGroup, which writes its background.
        mCfgDataList = cfgGroup;
        setShadowGroup();
        groups.add(cfgGroup);

        updateListDatas(groups);
    }

    /**
     * Enabled shows the group plain; disabled gives it a stroked outline in the provider's smart
     * stroke colour, then redraws the group.
     */
    private void setShadowGroup() {
        if (mCmacSTC.isEnable()) {
            // 无阴影
            mCfgDataList.mBackgroundDrawable = null;
        } else {
            // 灰色阴影
            int strokeColor = CommonAirconProvider.getProvider().getSmartStrokeColor();
            mCfgDataList.mBackgroundDrawable = UiUtils.View.buildShapeStrokeDrawable(
                    strokeColor, Color.TRANSPARENT, ThemeManager.getDimens(R.dimen.dp_1),
                    ThemeManager.getDimens(R.dimen.dp_6));
        }

        mCfgDataList.notifyDataChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result with extras is taken as the temperature page's reply.
        if (resultCode == Activity.RESULT_OK && data.getExtras() != null) {
            // tag obj: CmacTempCurve60TpSettingFragment.SettingParams
            CmacTempCurve60TpSettingFragment.SettingParams setParams
                    = (CmacTempCurve60TpSettingFragment.SettingParams) data.getExtras().getSerializable(CmacTempCurve60TpSettingFragment.KEY_DATA);
            if (setParams == null) {
                Log.Fragment.e("error back param");
                return;
            }
            // 更新pt最新值
            if (mCmacSTC.mPoints != null && mCmacSTC.mPoints.length == setParams.temps.length) {
                for (int i = 0; i < mCmacSTC.mPoints.length; ++i) {
                    mCmacSTC.mPoints[i].setTemp(setParams.temps[i]);
                }
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // 曲线设置时 id 用1
        mCmacSTC.setId((byte) 1);

        // Points below the minimum temperature, including the 0 the temperature page stores for
        // power off, get the standby mode; all others get the chosen mode. For example, with
        // minimum 16, temps [0, 24] give modes [standby, mModeValue].
        if (mCmacSTC.mPoints != null && mModeValue != 0) {

            for (ClibCmacSTCPoint point : mCmacSTC.mPoints) {
                point.setMode(point.getTemp() < mMinTemp ?
                        mStandbyMode : mModeValue);
            }
        }
        // The device call's result is only logged; leaving the page goes ahead either way.
        int result = mCommonAirconCtrl.ctrlSmartCurve(mCmacSTC);
        Log.Tools.i("control temp curve,result : " + result);
        return super.onBackPressed();
    }

    // 设置温度
    private void doCfgTemp() {
        // 依然校验保护一下
        if (mCmacSTC.mPoints != null && mCmacSTC.mPoints.length < 5) {
            showAlert(ThemeManager.getString(R.string.cmac_temp_curve_period_min));
            return;
        }
        CmacTempCurve60TpSettingFragment.SettingParams setParams = new CmacTempCurve60TpSettingFragment.SettingParams();
        // The float limits are narrowed to byte, so a fractional limit such as 16.5 is sent as 16.
        setParams.maxTemp = (byte) mMaxTemp;
        setParams.minTemp = (byte) mMinTemp;
        setParams.startTime = mCmacSTC.getBeginHour();
        setParams.endTime = mCmacSTC.getEndHour();
        setParams.mode = mModeValue;

        // tag obj: CmacTempCurve60TpSettingFragment.SettingParams temp返回
        setParams.temps = new byte[mCmacSTC.mPoints.length];
        for (int i = 0; i < mCmacSTC.mPoints.length; ++i) {
            setParams.temps[i] = mCmacSTC.mPoints[i].getTemp();
        }

        CmacTempCurve60TpSettingFragment.showThisPage(this, setParams);
    }

    private void doCfgTime() {
        // Wheel items are tagged 1 and 3; the OK handler reads each selection by the same tag. The
        // wheel index is taken directly as the hour.
        WheelDialogFragment.Item start = WheelDialogFragment.buildItem(1);
        start.setDataSource(UiUtils.TimeEnh.getHours(true)).currentIndex(mCmacSTC.getBeginHour());

        // 至少保证5小时以上
        WheelDialogFragment.Item end = WheelDialogFragment.buildItem(3);
        end.setDataSource(UiUtils.TimeEnh.getHours(true)).currentIndex(mCmacSTC.getEndHour());

        final WheelDialogFragment dialogFragment = DialogFactory.buildWheelDialog(
                ThemeManager.getString(R.string.cmac_period_setting), null);
        dialogFragment.addItems(start, end);
        dialogFragment.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                byte startIdx = (byte) dialogFragment.getSelectedIndex(1);
                byte endIdx = (byte) dialogFragment.getSelectedIndex(3);

                // 至少保证5小时以上
                int tempTime = (endIdx - startIdx + 24) % 24;
                if (tempTime < 5 && startIdx != endIdx) {
                    showAlert(ThemeManager.getString(R.string.cmac_temp_curve_period_min));
                    return;
                }
                resetPoints(startIdx, endIdx);
                refreshTime();
            }
        });
        dialogFragment.setNegativeMsg(R.string.bsvw_comm_cancel);
        dialogFragment.show(this);
    }

    /**
     * Rebuilds the points for a new period, one per hour, with both ends included. Equal hours
     * give 25 points. Otherwise the count is (end - start + 25) % 24, so 8 to 22 gives 15 and 22
     * to 8 gives 11. An end one hour before the start, or start 0 and end 23, would give 0 by that
     * formula, so those cases use 24.
     */
    private void resetPoints(byte startTime, byte endTime) {
        // 确定量组的个数
        ClibCmacSTCPoint[] temp;
        if (startTime == endTime) {
            temp = new ClibCmacSTCPoint[25];
        } else {
            int timeInterval = endTime - startTime;
            if (timeInterval == -1 || timeInterval == 23) {
                temp = new ClibCmacSTCPoint[24];
            } else {
                temp = new ClibCmacSTCPoint[(timeInterval + 1 + 24) % 24];
            }
        }

        // 匹配老数据
        ClibCmacSTCPoint[] oldPoints = mCmacSTC.getPoints();
        for (int i = 0; i < temp.length; ++i) {
            temp[i] = new ClibCmacSTCPoint();
            temp[i].setMode(mModeValue); // 新模式，全部设置

            // Points are matched by clock hour. A new hour that fell inside the old period keeps
            // its temp, mode, wind and wind direction. Any other hour gets only the current mode.
            // With 25 points, the first and last share a clock hour and copy the same old point.
            int curT = (i + startTime) % 24;
            for (int j = 0; oldPoints != null && j < oldPoints.length; ++j) {
                // This uses the old begin hour, so it must run before setBeginHour below replaces
                // it.
                int oldT = (j + mCmacSTC.getBeginHour()) % 24;
                if (curT == oldT) {
                    // 在老状态时间段内 精确到小时
                    temp[i].setTemp(oldPoints[j].getTemp());
                    temp[i].setMode(oldPoints[j].getMode());
                    temp[i].setWind(oldPoints[j].getWind());
                    temp[i].setWindDir(oldPoints[j].getWindDir());
                    break;
                }
            }
        }

        // 更新数据Bean
        mCmacSTC.setBeginHour(startTime);
        mCmacSTC.setEndHour(endTime);
        mCmacSTC.setInterval((byte) 60);
        mCmacSTC.setPoints(temp);
    }


    private void doCfgMode() {
        final WheelDialogFragment dialogFragment = DialogFactory.buildWheelDialog(
                ThemeManager.getString(R.string.cmac_mode), null);

        WheelDialogFragment.Item modes = WheelDialogFragment.buildItem(2);
        List<String> desc = new ArrayList<>();
        // An empty value is used when the current mode is not in the list.
        String value = "";
        for (ICommonAirconCtrl.ACSmartMode mode : mAcModes) {
            desc.add(mode.modeDesc);
            if (mode.modeValue == mModeValue) {
                value = mode.modeDesc;
            }
        }
        modes.setDataSource(desc).currentValue(value);
        dialogFragment.addItems(modes);
        dialogFragment.setNegativeMsg(R.string.bsvw_comm_cancel);
        dialogFragment.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = dialogFragment.getSelectedValue(2);

                // The selected description is mapped back to its mode value by text match. With no
                // match, mModeValue stays unchanged, but the label still shows the selected text.
                for (ICommonAirconCtrl.ACSmartMode mode : mAcModes) {
                    if (SysUtils.Text.equals(name, mode.modeDesc)) {
                        mModeValue = mode.modeValue;
                        break;
                    }
                }
                mModeData.rightDesc = SysUtils.Text.stringNotNull(name);
                mModeData.notifyDataChanged();
            }
        });
        dialogFragment.show(this);
    }

    /**
     * Hours are not zero-padded. A start at or after the end, for example 22 to 8, or equal hours,
     * adds the next-day marker between the two times.
     */
    private void refreshTime() {
        byte startHour = mCmacSTC.getBeginHour();
        byte endHour = mCmacSTC.getEndHour();
        StringBuilder sb = new StringBuilder();
        sb.append(String.valueOf(startHour)).append(":00").append("~");
        if (startHour >= endHour) {
            sb.append(ThemeManager.getString(R.string.cmac_next_day));
        }
        sb.append(String.valueOf(endHour)).append(":00");
        mTimeData.rightDesc = sb.toString();
        mTimeData.notifyDataChanged();
    }

    /**
     * Also sets mModeValue. If the value is not among the supported modes, the row's text is left
     * as it was.
     */
    private void refreshMode(byte modeValue) {
        mModeValue = modeValue;
        if (!SysUtils.Arrays.isEmpty(mAcModes)) {
            for (ICommonAirconCtrl.ACSmartMode mode : mAcModes) {
                if (mode.modeValue == modeValue) {
                    mModeData.rightDesc = SysUtils.Text.stringNotNull(mode.modeDesc);
                    break;
                }
            }
        }
        mModeData.notifyDataChanged();
    }

    private void refreshRepeat() {

        // An empty week description falls back to the run-once label.
        mRepeatData.rightDesc = UiUtils.TimeEnh.getLongWeek(mCmacSTC.mWeek);
        if (SysUtils.Text.isEmpty(mRepeatData.rightDesc)) {
            mRepeatData.rightDesc = getStringSafely(R.string.cmac_exe_once);
        }
        mRepeatData.notifyDataChanged();
    }

    private void doCfgRepeat() {
        final WeekChoseDialogFragment weekChoseDialogFragment = DialogFactory.buildWeekChoseDialog(
                mCmacSTC.mWeek);
        weekChoseDialogFragment.setTitle(ThemeManager.getString(R.string.cmac_date_repeat));
        weekChoseDialogFragment.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog's week value is narrowed to a byte and written straight into the
                // curve.
                mCmacSTC.mWeek = (byte) weekChoseDialogFragment.getWeekValue();
                refreshRepeat();
            }
        });
        weekChoseDialogFragment.setNegativeMsg(R.string.bsvw_comm_cancel);
        weekChoseDialogFragment.show(this);
    }
}
