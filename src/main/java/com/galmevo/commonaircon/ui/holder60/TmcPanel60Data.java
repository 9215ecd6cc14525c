/*
 * Data and view holder for the full-width status panel at the top of the control list. It shows an
 * arc gauge of the current temperature, a status text, mode, room temperature, humidity, a
 * shortcut timer, child lock, battery and an alarm icon. The setters fill public or private
 * fields. TmcPanel60Holder.onBindView then applies them, first the arc, icons and status, and then
 * the mode/room/humidity, short-timer and battery sections through its refresh helpers. Several
 * setters depend on call order: setPower should come before setCurTemp, because the status text is
 * written only while power is on.
 */
package com.galmevo.commonaircon.ui.holder60;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.commonaircon.R;
import com.galmevo.commonaircon.theme.CommonAirconProvider;
import com.galmevo.commonaircon.ui.utils.AcUiUtil;
import com.galmevo.view.custom.ArcShadowView;
import com.galmevo.view.custom.SlashBatteryView;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerHelper;
import com.galmevo.wukit.tools.system.SysUtils;

public class TmcPanel60Data extends BaseHolderData {

    // 进度条图像渲染颜色（支持渐变色）
    public int[] mShaderColor;
    // 是否启动浮点
    public boolean mFloatEnable;
    // 电源开关
    public boolean mPowerOnOff;
    // 进度条显示的当前温度值
    private float mCurTemp;
    // 当前温度单位显示文本（若为null则不显示）
    public String mCurTempUnit;
    // 状态描述字串
    public String mStatusDesc;
    // 进度条显示的最大阈值
    public int mLimitMax = 30;


    // 快捷定时图标
    public int mShortIc;
    // 是否显示快捷定时
    public boolean mShortVisible;
    // 快捷定时文本
    public String mShortTxt;
    // 儿童锁图标（若为0则不显示）
    public int mChildLockRes;

    // 模式描述字串
    public String mModeDesc;
    // 模式图标资源id
    public int mModeRes;

    // 主要环温描述字串
    public String mRoomTempDesc;
    // 主要环温图标
    public int mRoomTempRes;
    // 主要环温部分文字颜色
    public int mRoomTempColor;

    // 湿度描述字串（为空时不显示）
    public String mHumDesc;
    // 湿度图标资源id
    public int mHumRes;
    // 湿度文字颜色
    public int mHumColor;

    /** 电池电量（电量为 -128时不显示电池） */
    public byte mBattery = -128;

    /** 是否展示充电中 */
    public boolean mIsCharging = false;

    // 故障提示
    public boolean mIsAlarm;

    /**
     * 获取浮点值倍数系数
     * @return 返回1或2
     */
    private float divFac() {
        // With float enabled, values are doubled so half-degree steps become whole numbers for the
        // integer arc view. For example, 25.5 × 2 = 51 and a limit of 30 becomes 60.
        return mFloatEnable ? 2f : 1f;
    }

    @Override
    public int getItemSpanSize(int maxSpanSize) {
        // 全屏
        return maxSpanSize;
    }

    @Override
    public int getLayoutId() {
        return R.layout.cmac_list_60_panel;
    }

    /**
     * 设置模式相关的信息
     */
    public void setAcMode(byte mode) {
        mShaderColor = AcUiUtil.parseModeShaderColor(mode);
        mModeRes = AcUiUtil.parseCtrlModeIcon(mode);
        mModeDesc = AcUiUtil.parseModeDesc(mode);
    }

    /**
     * 设置空调当前环境温度
     * @param roomtemp 当前环境温度
     */
    public void setAcRoomTemp(int roomtemp) {
        // The int is narrowed to a byte before parsing, so only values in -128..127 are described
        // as given.
        mRoomTempDesc = AcUiUtil.parseTempDesc((byte) roomtemp);
    }

    /**
     * 设置主要环温描述
     */
    public void setAcRoomTempDesc(String desc) {
        mRoomTempDesc = desc;
    }

    /**
     * 设置空调快捷定时信息
     * @param shortTm 快捷定时的剩余时间，当大于0时显示
     */
    public void setAcShortTimer(boolean isOn, int shortTm) {
        // When shortTm is 0 or negative, only the visibility flag is cleared. The old text and
        // icon stay in the fields but are not shown.
        mShortVisible = shortTm > 0;
        if (mShortVisible) {
            mShortTxt = ShortcutPowerHelper.buildTimeString(shortTm);
            mShortIc = isOn ? R.drawable.cmac_ic_60_short_timer_on :
                    R.drawable.cmac_ic_60_short_timer_off;
        }
    }

    /**
     * 设置当前温度
     */
    public void setCurTemp(float temp) {
        mCurTemp = temp;
        // The temperature is always stored for the arc, but the status text changes only when
        // power is on. If power is off, the power-off text from setPower stays. Without float, the
        // value is cut to an int first, so 25.5 displays as 25.
        if (mPowerOnOff) {
            mStatusDesc = mFloatEnable ? String.valueOf(UiUtils.TempHum.getDisplayTemp(temp)) :
                    String.valueOf(UiUtils.TempHum.getDisplayTemp((int) temp));
        }
    }

    /**
     * 设置湿度描述
     */
    public void setHumDesc(String desc) {
        mHumDesc = desc;
    }

    /**
     * 设置电源状态
     */
    public void setPower(boolean isOn) {
        mPowerOnOff = isOn;
        // Turning power on does not write a status. The text stays as it was until setCurTemp runs
        // with power on.
        if (!mPowerOnOff) {
            mStatusDesc = ThemeManager.getString(R.string.cmac_power_off);
        }
    }

    public static class TmcPanel60Holder extends BaseHolder<TmcPanel60Data> {
        // 弧度圆环
        private ArcShadowView mArcView;
        // 快捷定时
        private ImageView mIvShortTm;
        private TextView mTvShortTm;
        // 状态描述
        private TextView mTvStatus;
        // 儿童锁
        private ImageView mIvChildLock;
        // 温度单位
        private TextView mTvTempUnit;
        // 模式
        private ViewGroup mVgMode;
        private TextView mTvMode;
        private ImageView mIvMode;
        // 主要环温
        private ViewGroup mVgRoomTemp;
        private TextView mTvRoomTemp;
        private ImageView mIvRoomTemp;
        // 湿度
        private ViewGroup mVgHum;
        private TextView mTvHum;
        private ImageView mIvHum;
        // 电池
        private SlashBatteryView mBatteryView;
        private TextView mTvBatteryDesc;
        // 报警图标
        private ImageView mImgAlarm;


        public TmcPanel60Holder(View itemView) {
            super(itemView);
            mArcView = findViewById(R.id.cmac_arc_view);
            mIvShortTm = findViewById(R.id.iv_shorttimer);
            mTvShortTm = findViewById(R.id.tv_shorttimer);
            mTvStatus = findViewById(R.id.ast_status_txt);
            mIvChildLock = findViewById(R.id.iv_child_lock);
            mTvTempUnit = findViewById(R.id.iv_temp_unit);
            mVgMode = findViewById(R.id.lil_mode);
            mIvMode = findViewById(R.id.iv_mode);
            mTvMode = findViewById(R.id.tv_mode);
            mVgRoomTemp = findViewById(R.id.lil_room_temp);
            mIvRoomTemp = findViewById(R.id.iv_room_temp);
            mTvRoomTemp = findViewById(R.id.tv_room_temp);
            mVgHum = findViewById(R.id.lil_hum);
            mIvHum = findViewById(R.id.iv_hum);
            mTvHum = findViewById(R.id.tv_hum);
            mBatteryView = findViewById(R.id.sbv_battery);
            mTvBatteryDesc = findViewById(R.id.tv_battery);
            mImgAlarm = findViewById(R.id.iv_alarm);

            // 设置快捷定时图标及文字颜色
            UiUtils.View.tintImage(ThemeManager.getColor(R.color.btn_main), mIvShortTm);
            mTvShortTm.setTextColor(ThemeManager.getColor(R.color.btn_main));
            // 设置温度单位
            mTvTempUnit.setText(UiUtils.TempHum.getTempUnit());
            // 主要环温、湿度图标着色
            UiUtils.View.tintImage(ThemeManager.getColor(R.color.cmac_ctrl_roomtp_tint_color), mIvRoomTemp);
            UiUtils.View.tintImage(ThemeManager.getColor(R.color.cmac_ctrl_hum_tint_color), mIvHum);

            // One circle drawable instance is shared as the background of both the child-lock icon
            // and the temperature-unit text.
            int mColorCtrlUnit = CommonAirconProvider.getProvider().getCtrlUnitColor();
            Drawable unitDrawable = UiUtils.View.buildShapeStrokeCircleDrawable(
                    mColorCtrlUnit, mColorCtrlUnit, 0);
            mIvChildLock.setBackground(unitDrawable);
            mTvTempUnit.setBackground(unitDrawable);

            mBatteryView.setNormalColor(ThemeManager.getColor(R.color.cmac_ctrl_hum_tint_color));
            mTvBatteryDesc.setTextColor(CommonAirconProvider.getProvider().getBatteryDescColor());
        }

        private void refreshBattery(TmcPanel60Data data) {
            // -128 is the "no battery" sentinel, and both battery views are hidden.
            if (data.mBattery == -128 ) {
                mTvBatteryDesc.setVisibility(View.INVISIBLE);
                mBatteryView.setVisibility(View.INVISIBLE);
                return;
            }

            mBatteryView.setVisibility(View.VISIBLE);
            // While charging, the view shows the charging state and the percentage text is hidden.
            if (data.mIsCharging) {
                mBatteryView.setBatteryCharging();
            } else {
                mBatteryView.setMacbeeV2Power(data.mBattery);
                // The percentage text appears only for 1..100. For example, 57 shows "57%", while
                // 0, negative values or 101..127 show the level icon with no text.
                if (data.mBattery > 0 && data.mBattery <= 100) {
                    mTvBatteryDesc.setVisibility(View.VISIBLE);
                    mTvBatteryDesc.setText(data.mBattery + "%");
                    return;
                }
            }
            mTvBatteryDesc.setVisibility(View.INVISIBLE);
        }

        private void refreshNormalState(TmcPanel60Data data) {
            if (data.mModeDesc != null) {
                // The mode row appears only when a description exists and power is on. The mode
                // text visibility is set separately from its group.
                mVgMode.setVisibility(data.mPowerOnOff ? View.VISIBLE : View.GONE);
                mIvMode.setImageResource(data.mModeRes);
                mTvMode.setText(data.mModeDesc);
                mTvMode.setVisibility(View.VISIBLE);
            } else {
                mVgMode.setVisibility(View.GONE);
                mTvMode.setVisibility(View.GONE);

            }

            if (data.mRoomTempDesc != null) {
                mTvRoomTemp.setText(data.mRoomTempDesc);
                mVgRoomTemp.setVisibility(View.VISIBLE);
            } else {
                mVgRoomTemp.setVisibility(View.GONE);
            }

            if (data.mHumDesc != null) {
                mTvHum.setText(data.mHumDesc);
                mVgHum.setVisibility(View.VISIBLE);
            } else {
                mVgHum.setVisibility(View.GONE);
            }

            // Mode, room temperature and humidity always use the powered-on state colour. Only the
            // status text in onBindView uses the real power state.
            int stateColor = CommonAirconProvider.getProvider().getCtrlStateColor(true);

            mTvMode.setTextColor(stateColor);
            mTvRoomTemp.setTextColor(stateColor);
            mTvHum.setTextColor(stateColor);
        }

        private void refreshShortTime(TmcPanel60Data data) {
            if (data.mShortVisible) {
                mIvShortTm.setVisibility(View.VISIBLE);
                mTvShortTm.setVisibility(View.VISIBLE);
                mIvShortTm.setImageResource(data.mShortIc);
                mTvShortTm.setText(data.mShortTxt);
            } else {
                mIvShortTm.setVisibility(View.INVISIBLE);
                mTvShortTm.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onBindView(TmcPanel60Data data, int position) {
            super.onBindView(data, position);

            mArcView.setEnabled(data.mPowerOnOff);
            // The limits and value are scaled by the same factor, so the arc's proportion is
            // unchanged. For example, in float mode a temperature of 25.5 with max 30 maps to 51
            // of 60.
            mArcView.setLimit(data.mFloatEnable, 0, (int) (data.mLimitMax * data.divFac()));
            mArcView.setValue((int) (data.mCurTemp * data.divFac()));
            mArcView.setProgressColor(data.mShaderColor);

            // A zero resource id leaves whatever icon the view already shows, from the layout or
            // from an earlier bind of this recycled holder.
            if (data.mRoomTempRes != 0) {
                mIvRoomTemp.setImageResource(data.mRoomTempRes);
            }

            if (data.mHumRes != 0) {
                mIvHum.setImageResource(data.mHumRes);
            }

            if (data.mPowerOnOff && SysUtils.Text.isNotEmpty(data.mCurTempUnit)) {
                mTvTempUnit.setText(data.mCurTempUnit);
                mTvTempUnit.setVisibility(View.VISIBLE);
            } else {
                mTvTempUnit.setVisibility(View.GONE);
            }

            mTvStatus.setText(data.mStatusDesc);
            mTvStatus.setTextColor(CommonAirconProvider.getProvider().getCtrlStateColor(data.mPowerOnOff));

            if (data.mChildLockRes == 0) {
                mIvChildLock.setVisibility(View.GONE);
            } else {
                mIvChildLock.setImageResource(data.mChildLockRes);
                mIvChildLock.setVisibility(View.VISIBLE);
            }
            mImgAlarm.setVisibility(data.mIsAlarm ? View.VISIBLE : View.GONE);

            // mRoomTempColor and mHumColor are colour resource ids resolved through ThemeManager,
            // not colour values. Zero skips tinting, so the tint set in the constructor, or a tint
            // from an earlier bind, stays.
            if (data.mRoomTempColor != 0) {
                UiUtils.View.tintImage(ThemeManager.getColor(data.mRoomTempColor), mIvRoomTemp);
            }

            if (data.mHumColor != 0) {
                UiUtils.View.tintImage(ThemeManager.getColor(data.mHumColor), mIvHum);
            }

            refreshNormalState(data);
            refreshShortTime(data);
            refreshBattery(data);
        }
    }
}
