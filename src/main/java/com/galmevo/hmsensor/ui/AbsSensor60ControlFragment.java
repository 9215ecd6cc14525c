/*
 * Abstract control page for sensor slave devices. initDatas resolves the device from mHandle.
 * initField gets the theme provider and builds the rotation animations, and initView binds the
 * views and applies the default state. While resumed, the page listens for kit events on the
 * device and its master; events 1 to 4 go through mCmdHandler, whose doRefresh re-resolves the
 * device and redraws only while the page is active. Subclasses override doCmdAction and
 * clickStateView and drive the display through the protected setters.
 */
package com.galmevo.hmsensor.ui;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.hmsensor.R;
import com.galmevo.hmsensor.theme.HmSensorThemeProvider;
import com.galmevo.mcbgw.dev.MacbeeSlave;
import com.galmevo.view.custom.SlashBatteryView;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.common.CommCmdHandler;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 6.0传感器子设备控制页抽象基类
 */
public abstract class AbsSensor60ControlFragment extends BaseFragment
        implements View.OnClickListener, KitEventHandler {
    protected static final int CMD_COM_NORMAL_PRESS = 0xF0;   //按下

    protected HmSensorThemeProvider mSensorProvider;

    /**
     * Null until initDatas finds a MacbeeSlave for mHandle. onCompatResume dereferences it without
     * a check.
     */
    protected MacbeeSlave mSensorDev;

    protected SlashBatteryView mSbvBattery;
    protected TextView mTxtBattery;

    protected ImageView mImgVAlarmIcon;
    protected TextView mTxtMajorDesc;
    protected TextView mTxtMinorDesc;
    protected TextView mTxtExtraDesc;
    protected TextView mTxtAlarmDesc;

    /**
     * Reacts to taps only when setStateEnable was last called with enableClick true.
     */
    private RelativeLayout mRlPanelBg;

    private ImageView mImgVPanelState;
    private ImageView mImgVPanelCircle1;
    private ImageView mImgVPanelCircle2;
    private ImageView mImgVPanelCircle3;

    private ImageView mImgVPanelIcon;
    private TextView mTxtClickDefence;

    private RotateAnimation mAnimRound1;
    private RotateAnimation mAnimRound2;
    private RotateAnimation mAnimRound3;
    private RotateAnimation mAnimColorBg;

    /**
     * Holds the state last passed to setStateEnable. onClick sends its negation to clickStateView.
     */
    private boolean mCurrentStateEnable = false;
    /**
     * Guards startAnimation and stopAnimation so repeated calls neither restart the circles
     * mid-turn nor cancel animations twice.
     */
    private boolean mHasStartedAnimation = false;

    /**
     * Command callbacks are forwarded to doCmdAction. Refreshes are skipped while the page is not
     * active, and checkDevOffline runs after the redraw.
     */
    protected CommCmdHandler mCmdHandler = new CommCmdHandler() {
        @Override
        protected void doAction(int event, boolean finished, Object data) {
            doCmdAction(event, data);
        }

        @Override
        protected void doRefresh() {
            if (isPageActive()) {
                refreshPageUi(true);
                checkDevOffline(mSensorDev);
            }
        }
    };

    /**
     * 创建绕自身中心无限循环的旋转动画
     */
    private RotateAnimation createRotateAnim(int fromDegrees, int toDegrees, int duration) {
        // Pivots at half the view's own width and height, so the image spins in place. The linear
        // interpolator keeps the speed constant, and each cycle of duration milliseconds restarts
        // from fromDegrees.
        RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees,
                RotateAnimation.RELATIVE_TO_SELF,
                0.5f,
                RotateAnimation.RELATIVE_TO_SELF,
                0.5f);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(duration);
        return animation;
    }

    private void startAnimation() {
        if (!mHasStartedAnimation) {
            // Each animation is reset before it starts, so it begins again from its start angle.
            mAnimRound1.reset();
            mImgVPanelCircle1.startAnimation(mAnimRound1);
            mAnimRound2.reset();
            mImgVPanelCircle2.startAnimation(mAnimRound2);
            mAnimRound3.reset();
            mImgVPanelCircle3.startAnimation(mAnimRound3);
            mHasStartedAnimation = true;
        }
    }

    private void stopAnimation() {
        if (mHasStartedAnimation) {
            // clearAnimation detaches each animation from its view, and cancel stops it, for all
            // three circles.
            mImgVPanelCircle1.clearAnimation();
            mAnimRound1.cancel();
            mImgVPanelCircle2.clearAnimation();
            mAnimRound2.cancel();
            mImgVPanelCircle3.clearAnimation();
            mAnimRound3.cancel();
            mHasStartedAnimation = false;
        }
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (dev instanceof MacbeeSlave) {
            mSensorDev = (MacbeeSlave) dev;
        }
        return mSensorDev != null;
    }

    @Override
    protected void initField() {
        mSensorProvider = HmSensorThemeProvider.getProvider();

        // The outer circles run at 4 s clockwise, 3 s counter-clockwise and 3 s clockwise, so
        // adjacent rings turn at different speeds or directions.
        mAnimRound1 = createRotateAnim(0, 359, 4000);
        mAnimRound2 = createRotateAnim(0, -359, 3000);
        mAnimRound3 = createRotateAnim(0, 359, 3000);
        mAnimColorBg = createRotateAnim(0, 359, 5000);
    }

    @Override
    protected void initView() {
        mCtrlBarHelper.setTitleBarNewStyle();

        mSbvBattery = (SlashBatteryView) findViewById(R.id.sbv_state_battery);
        mTxtBattery = (TextView) findViewById(R.id.txt_state_battery);

        mImgVAlarmIcon = (ImageView) findViewById(R.id.imgv_state_alarm_icon);

        mTxtMajorDesc = (TextView) findViewById(R.id.txt_state_major_desc);
        mTxtMinorDesc = (TextView) findViewById(R.id.txt_state_minor_desc);
        mTxtExtraDesc = (TextView) findViewById(R.id.txt_state_extra_desc);
        mTxtAlarmDesc = (TextView) findViewById(R.id.txt_state_alarm_desc);

        mRlPanelBg = (RelativeLayout) findViewById(R.id.rl_panel_container);
        mImgVPanelState = (ImageView) findViewById(R.id.imgv_panel_state);
        mImgVPanelCircle1 = (ImageView) findViewById(R.id.imgv_panel_circle_1);
        mImgVPanelCircle2 = (ImageView) findViewById(R.id.imgv_panel_circle_2);
        mImgVPanelCircle3 = (ImageView) findViewById(R.id.imgv_panel_circle_3);
        mImgVPanelIcon = (ImageView) findViewById(R.id.imgv_panel_icon);
        mTxtClickDefence = (TextView) findViewById(R.id.txt_panel_click_defence);

        // setDefaultState uses these views and mSensorProvider, so both must be set before it
        // runs.
        setDefaultState();
    }

    @Override
    public void onClick(View v) {
        if (v == mRlPanelBg) {
            // Passes the requested state, not the current one. For example, an enabled panel sends
            // false.
            clickStateView(!mCurrentStateEnable);
        }
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        // Listening stops and the circles freeze while paused. Resume re-registers but does not
        // restart the animations; only a later setStateEnable(true) does.
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
        stopAnimation();
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 0, 99);
        // Registers on the master's handle too, so events of either the slave or its master reach
        // onKitEventReceived.
        ShareData.sKitEventDispatcher.registerEvent(this, mSensorDev.getMasterHandle(), 0, 99);
    }

    @Override
    public void onKitEventReceived(int kitEvent, int hSlave, int err) {
        UiUtils.Dev.logKitEvent(this, kitEvent, hSlave, err);
        // Events 1 to 4 are funneled into one refresh request; all other events are ignored.
        switch (kitEvent) {
            // 设备状态相关事件，刷新页面
            case 1:
            case 2:
            case 3:
            case 4:
                mCmdHandler.doCmdRefresh();
                break;
            default:
                break;
        }
    }

    @Override
    protected final void refreshPageUi(boolean checkData) {
        // With checkData, the device is resolved again first, and the page is left untouched if it
        // is gone. The method is final, so subclasses cannot skip this check.
        if (checkData && !initDatas()) {
            return;
        }
        super.refreshPageUi(checkData);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.hmsr_fragment_control_60);
    }

    /**
     * 执行命令响应或回调，该方法由业务页面进行复写来执行所需要做的操作。
     *
     * @param key 事件 key。
     * @param obj 事件返回对象。
     */
    protected void doCmdAction(int key, Object obj) {
        Log.Fragment.d("do cmd action, key = %d, obj = %s.", key, obj);
    }

    /**
     * 点击了状态大图，该方法可进行相应控制
     *
     * @param currentEnable 当前是否正在使能状态。
     */
    protected void clickStateView(boolean currentEnable) {
        Log.Fragment.d("click to change state, current enable : %s.", currentEnable);
    }

    /**
     * 设置默认的页面信息
     */
    protected void setDefaultState() {
        // -1 hides the battery view. State false with clicks disabled shows the idle panel, which
        // ignores taps until a subclass enables clicks.
        setBatteryValue(-1, false);

        setAlarmIconVisible(false);

        setExtraDesc(null);
        setMinorDesc(null, 0);
        setAlarmDesc(null, 0);

        setStateEnable(mCurrentStateEnable, false);
    }

    /**
     * 设置电池电量
     *
     * @param powerValue 电池电量，小于{@code 0}则表示无效。
     * @param showDesc   是否显示电池信息描述。
     */
    protected void setBatteryValue(int powerValue, boolean showDesc) {
        // Shows the battery only when the value is non-negative and the view accepts it. A false
        // return from setMacbeeV2Power hides it like an invalid value. The description text comes
        // from UiUtils.TempHum.getHumDesc.
        if (powerValue >= 0 && mSbvBattery.setMacbeeV2Power(powerValue)) {
            mSbvBattery.setVisibility(View.VISIBLE);
            if (showDesc) {
                mTxtBattery.setText(UiUtils.TempHum.getHumDesc(powerValue));
            } else {
                mTxtBattery.setText("");
            }
        } else {
            // INVISIBLE keeps the battery's layout space, whereas the alarm icon and text fields
            // use GONE.
            mSbvBattery.setVisibility(View.INVISIBLE);
            mTxtBattery.setText("");
        }
    }

    /**
     * 设置报警图标显示
     *
     * @param visible 是否可见。
     */
    protected void setAlarmIconVisible(boolean visible) {
        mImgVAlarmIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置当前状态
     *
     * @param enable      是否使能。
     * @param enableClick 是否允许点击。
     */
    protected void setStateEnable(boolean enable, boolean enableClick) {
        // The field is stored before the views change, so onClick toggles from the state now
        // shown.
        mCurrentStateEnable = enable;

        if (enable) {
            mRlPanelBg.setBackgroundResource(R.drawable.hmsr_state_round_bg);

            mImgVPanelState.setVisibility(View.VISIBLE);
            // The enabled look adds the background, a theme-dependent circle and circles tinted in
            // mMainColor, and starts their rotation.
            mImgVPanelState.setBackgroundResource(mSensorProvider.getStateCircleBgRid());

            mImgVPanelCircle1.setColorFilter(mMainColor);
            mImgVPanelCircle2.setColorFilter(mMainColor);
            mImgVPanelCircle3.setColorFilter(mMainColor);
            startAnimation();

            mImgVPanelIcon.setImageResource(R.drawable.hmsr_state_icon_enable);
            mTxtClickDefence.setVisibility(View.GONE);
        } else {
            mRlPanelBg.setBackground(null);
            mImgVPanelState.setVisibility(View.INVISIBLE);

            // The disabled look tints the circles with the theme color, or with 0x33000000 when
            // the theme supplies none, and stops their rotation.
            int color = UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_ui_other_5, 0x33000000);
            mImgVPanelCircle1.setColorFilter(color);
            mImgVPanelCircle2.setColorFilter(color);
            mImgVPanelCircle3.setColorFilter(color);
            stopAnimation();

            mImgVPanelIcon.setImageResource(mSensorProvider.getStateDisableIcon());
            mTxtClickDefence.setVisibility(View.VISIBLE);
        }

        // Without enableClick the listener is removed, so panel taps do nothing.
        mRlPanelBg.setOnClickListener(enableClick ? this : null);
    }

    /**
     * 设置告警文本描述
     *
     * @param alarmDesc 告警描述
     * @param colorId   文本的颜色
     */
    protected void setAlarmDesc(@Nullable String alarmDesc, @ColorInt int colorId) {
        // Null or empty text hides the view. colorId is a color value applied directly, not a
        // resource id.
        if (SysUtils.Text.isEmpty(alarmDesc)) {
            mTxtAlarmDesc.setVisibility(View.GONE);
        } else {
            mTxtAlarmDesc.setVisibility(View.VISIBLE);
            mTxtAlarmDesc.setText(alarmDesc);
            mTxtAlarmDesc.setTextColor(colorId);
        }
    }

    /**
     * 设置额外的描述字符串，如果为空则隐藏extra空间
     *
     * @param extraDesc 额外的描述字符串
     */
    protected void setExtraDesc(@Nullable String extraDesc) {
        if (SysUtils.Text.isEmpty(extraDesc)) {
            mTxtExtraDesc.setVisibility(View.GONE);
        } else {
            // Text is set before the view is shown, unlike the alarm and minor setters; the
            // visible result is the same.
            mTxtExtraDesc.setText(extraDesc);
            mTxtExtraDesc.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置 minor 文本描述信息
     *
     * @param minorMsg 描述信息, 为空时隐藏该项
     * @param colorId  文本的颜色
     */
    protected void setMinorDesc(@Nullable String minorMsg, @ColorInt int colorId) {
        if (SysUtils.Text.isEmpty(minorMsg)) {
            mTxtMinorDesc.setVisibility(View.GONE);
        } else {
            mTxtMinorDesc.setVisibility(View.VISIBLE);
            mTxtMinorDesc.setText(minorMsg);
            mTxtMinorDesc.setTextColor(colorId);
        }
    }

    /**
     * 设置 major 文本描述信息
     *
     * @param minorMsg 描述信息
     * @param colorId  文本的颜色
     */
    protected void setMajorDesc(@NonNull String minorMsg, @ColorInt int colorId) {
        // Always shown; this setter has no hide path for empty text.
        mTxtMajorDesc.setText(minorMsg);
        mTxtMajorDesc.setTextColor(colorId);
    }

    /**
     * 设置 major 文本字体大小
     *
     * @param minorTextSize 文本大小，单位SP
     */
    protected void setMajorTextSize(int minorTextSize) {
        // The size is read as scaled pixels, so it follows the user's font scale.
        mTxtMajorDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, minorTextSize);
    }
}
