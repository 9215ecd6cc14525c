/*
 * Screen for one fan-lamp device that shows and switches the lamp (channel 0), three mutually
 * exclusive wind speeds (channels 1 to 3) and an off-timer. Each click goes through
 * mCommCmdHandler.onHappened to doAction and then sendCmd, which sends to mSlave and, on a zero
 * return code, updates the cached channel flags before refreshPageUi redraws from them. Kit events
 * 1 to 4 re-fetch the device through doRefresh. The timer runs in ShortcutPowerHelper, whose
 * updateShortcutTimerUi callback keeps mCurTimeStep current, and sendCmd reads that step on the
 * next timer press. Event registration and the helper callback are attached in onCompatResume and
 * detached in onCompatPause.
 */
package com.galmevo.switchpanel.ui.yinsu;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.switchpanel.R;
import com.galmevo.switchpanel.dev.yinsu.SwpnYsFanLampSlave;
import com.galmevo.switchpanel.impl.SwpnYsFanLampShortcutPowerImpl;
import com.galmevo.switchpanel.theme.SwitchPanelThemeProvider;
import com.galmevo.view.dialog.popmenu.PopMenu;
import com.galmevo.view.dialog.popmenu.PopMenuItem;
import com.galmevo.view.dialog.popmenu.PopMenuItemClickListener;
import com.galmevo.view.widget.ShadowLayout;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.common.CommCmdHandler;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerHelper;

/**
 * 风扇灯控制
 */
public class SwpnYsFanLamp60ControlFragment extends BaseFragment
        implements KitEventHandler, ShortcutPowerHelper.ShortcutPowerUiCallBack {

    // 控制命令KEY
    private static final int KEY_WIND_ON_LOW = 9527;
    /**
     * These keys are local command ids that sendCmd switches on; none of them is itself passed to
     * mSlave, so they only need to be distinct from each other.
     */
    private static final int KEY_WIND_ON_MID = 9528;
    private static final int KEY_WIND_ON_HIGH = 9529;
    private static final int KEY_WIND_OFF = 9530;
    private static final int KEY_LAMP = 9531;
    private static final int KEY_TIMER = 9532;

    // 视图
    private ShadowLayout mSTimerIcon, mSLampIcon, mSWindOff, mSWindLow, mSWindMid, mSWindHig;
    /**
     * refreshWindAnim casts mIvCenterFan's drawable to AnimationDrawable, so the layout must give
     * it an animation-list drawable.
     */
    private ImageView mIvCenterFan, mIvCenterFanPole, mIvCenterLampLight;
    private ImageView mIvWindOff, mIvWindLow, mIvWindMid, mIvWindHig, mIvLamp, mIvTimer;
    private TextView mTvTimerTxt;
    /**
     * Set only by initDatas when the device lookup succeeds; sendCmd and refreshPageUi check it
     * for null, while refreshTimer() and isLampOnOff's callers rely on it being set.
     */
    private SwpnYsFanLampSlave mSlave;

    /**
     * Fetched lazily on the first refreshWindAnim call and then reused; onCompatPause stops it.
     */
    private AnimationDrawable mAnimationDrawable;// 风扇动画
    private ShortcutPowerHelper mShortcutPowerHelper;
    private SwpnYsFanLampShortcutPowerImpl mShortcutPowerImpl;
    private SwitchPanelThemeProvider mProvider;

    // 定时器关时时长值(秒)
    private int[] mTimerSeconds = new int[] {
            0, // 不计时
            1 * 60 * 60, // 1小时
            2 * 60 * 60, // 2小时
            4 * 60 * 60, // 4小时
            8 * 60 * 60, // 8小时
    };
    /**
     * Index into mTimerSeconds for the current countdown; a timer press sends the next entry,
     * wrapping from 4 (8 h) to 0, which turns the timer off.
     */
    private int mCurTimeStep = 0;

    private CommCmdHandler mCommCmdHandler = new CommCmdHandler() {
        @Override
        public void doRefresh() {
            // Re-fetches the device on every refresh and skips redrawing when the lookup fails or
            // the page is not active.
            if (!initDatas() || !isPageActive()) {
                return;
            }
            refreshPageUi(false);
        }

        @Override
        public void doAction(int cmdKey, boolean supportAck, Object object) {
            // Only a successful send redraws the page, so a failed command leaves the views
            // showing the last confirmed state.
            boolean sendRet = sendCmd(cmdKey, object);
            if (sendRet) {
                refreshPageUi();
            }
        }
    };

    /**
     * 灯是否是打开状态
     */
    private boolean isLampOnOff(){
        // Channel 0 is the lamp; with no device the lamp counts as off.
        return mSlave != null ? mSlave.isIndexSelect(0) : false;
    }

    /**
     * 处理灯开关点击
     */
    private void onClickLampPower(){
        // The new state is the inverse of the cached device flag, not of the view, so repeated
        // taps follow the last state sendCmd stored.
        boolean mIsLampOn = !isLampOnOff();
        mCommCmdHandler.onHappened(KEY_LAMP, mIsLampOn);
        // The lamp views are redrawn right away with the requested state, before and regardless of
        // whether the send succeeds.
        refreshLamp(mIsLampOn);
        refreshFanAlpha(mIsLampOn, mIvWindOff.isSelected());
    }

    /**
     * 中间风扇的风扇杆透明度刷新
     *
     * @param isLampOn 灯是否打开
     * @param isWindOff 风扇是否关闭
     */
    private void refreshFanAlpha(boolean isLampOn, boolean isWindOff) {
        // Dimmed to 0.7 only when the lamp is off and the second argument is false; every other
        // combination keeps full opacity. refreshPageUi passes isWindOn as that argument.
        float alpha = 1.0f;
        if (!isLampOn && !isWindOff) {
            alpha = 0.7f;
        }
        mIvCenterFanPole.setAlpha(alpha);
        mIvCenterFan.setAlpha(alpha);
    }

    /**
     * 灯的整个刷新
     */
    private void refreshLamp(boolean lampOff){
        // Despite the name, true draws the selected style and shows the light overlay; every
        // caller passes the lamp's on state.
        if (lampOff){
            mIvLamp.setBackgroundResource(R.drawable.swpn_dev_short_back);
            mIvLamp.setColorFilter(getColor(R.color.comm_white));
        }else {
            mIvLamp.setBackgroundResource(mProvider.getShortOffBg());
            mIvLamp.setColorFilter(getColor(mProvider.getShortOffTextBg()));
        }

        // INVISIBLE rather than GONE keeps the overlay's layout space, so the fan image does not
        // shift when the lamp toggles.
        mIvCenterLampLight.setVisibility(lampOff ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 刷新定时器状态
     *
     * 注意：定时器是否打开，是由风速决定
     */
    private void refreshTimer() {
        boolean isLowOn = mSlave.isIndexSelect(1);
        boolean isMidOn = mSlave.isIndexSelect(2);
        boolean isHighOn = mSlave.isIndexSelect(3);
        // The timer is usable only while any speed channel is on; this overload needs mSlave set.
        boolean isWindOn = isLowOn || isMidOn || isHighOn;
        refreshTimer(isWindOn);
    }

    /**
     * 刷新定时器状态
     * 
     * @param enable
     *            定时器使能
     */
    private void refreshTimer(boolean enable) {
        // The helper decides from enable how the timer control behaves, using the device's
        // shortcut-power implementation.
        mShortcutPowerHelper.updateShortcutPower(enable, mShortcutPowerImpl);
    }

    /**
     * 刷新风扇
     *
     */
    private void refreshWind(boolean isLowOn, boolean isMidOn, boolean isHighOn) {
        // Only whether any speed is on matters here; the three speeds share the same animation.
        refreshWindAnim(isLowOn || isMidOn || isHighOn);
    }
    /**
     * 刷新风扇动画
     * 
     * @param enable
     *            风速功能使能
     */
    private void refreshWindAnim(boolean enable) {
        if (mAnimationDrawable == null) {
            mAnimationDrawable = (AnimationDrawable) mIvCenterFan.getDrawable();
        }
        // Stopping first means a true argument restarts the animation from the stopped state and a
        // false argument leaves it stopped.
        if (mAnimationDrawable.isRunning())
            mAnimationDrawable.stop();

        if (enable) {
            mAnimationDrawable.start();
        }
    }

    /**
     * 发送命令
     */
    private boolean sendCmd(int key, Object object) {
        boolean sendCmdRet = false;
        int retCode = -1;
        // Without a device or its shortcut-power implementation no command is attempted and the
        // send counts as failed.
        if (mSlave == null || mShortcutPowerImpl == null) {
            return sendCmdRet;
        }

        switch (key) {
            case KEY_WIND_ON_LOW:
                // Switches speed channel 1 on; on success the cached flags make low the only speed
                // on, since the three speeds are exclusive.
                retCode = mSlave.controlSwitchPanelSingle((byte)1, true);
                if (retCode == 0){
                    mSlave.setIndexEnable(1, true);
                    mSlave.setIndexEnable(2, false);
                    mSlave.setIndexEnable(3, false);
                }
                break;
            case KEY_WIND_ON_MID:
                retCode = mSlave.controlSwitchPanelSingle((byte)2, true);
                if (retCode == 0){
                    mSlave.setIndexEnable(1, false);
                    mSlave.setIndexEnable(2, true);
                    mSlave.setIndexEnable(3, false);
                }
                break;
            case KEY_WIND_ON_HIGH:
                retCode = mSlave.controlSwitchPanelSingle((byte)3, true);
                if (retCode == 0){
                    mSlave.setIndexEnable(1, false);
                    mSlave.setIndexEnable(2, false);
                    mSlave.setIndexEnable(3, true);
                }
                break;
            case KEY_WIND_OFF:
                // Clears bits 1 to 3 of the current on/off mask and keeps the lamp bit; for
                // example a mask of 0b1011 (lamp and low and high) becomes 0b1011 & ~0b1110 =
                // 0b0001.
                retCode = mSlave.controlSwitchPanel((byte) (mSlave.getOnOffStat() & ~(1 << 1 | 1 << 2 | 1 << 3)));
                if (retCode == 0){
                    mSlave.setIndexEnable(1, false);
                    mSlave.setIndexEnable(2, false);
                    mSlave.setIndexEnable(3, false);
                }
                break;
            case KEY_LAMP:
                // The payload must be a non-null Boolean; onClickLampPower passes the autoboxed
                // new lamp state.
                boolean isOn = (Boolean) object;
                retCode = mSlave.controlSwitchPanelSingle((byte)0, isOn);
                if (retCode == 0){
                    mSlave.setIndexEnable(0, isOn);
                }
                break;
            case KEY_TIMER:
                // 标准步长步进
                int shortSeconds = mTimerSeconds[(mCurTimeStep + 1) % mTimerSeconds.length];
                // Zero seconds means the timer is switched off rather than started.
                boolean enableControl = shortSeconds > 0 ? true : false;
                mShortcutPowerHelper.onHappendShortcutPower(enableControl, shortSeconds);
                // The helper call returns no result, so a timer press always counts as a
                // successful send and triggers a redraw.
                retCode = 0;
                break;
            default:
                break;
        }

        if (retCode == 0) {
            sendCmdRet = true;
        }
        return sendCmdRet;
    }

    /**
     * Maps the remaining countdown to a step, so the next press continues from the current time.
     * For example, 1800 s gives step 1, and the next press picks 2 h. Exactly 3600 s gives step 1.
     * A value of 0, a negative value or more than 8 h gives step 0.
     */
    private void updataTimerStep(int second) {
        // Exactly 14400 s already matches the range for step 3, so the step 4 range only takes
        // values above 4 h.
        if (second > 0 && second <= mTimerSeconds[1]) {
            mCurTimeStep = 1;
        } else if (second > mTimerSeconds[1] && second <= mTimerSeconds[2]) {
            mCurTimeStep = 2;
        } else if (second > mTimerSeconds[2] && second <= mTimerSeconds[3]) {
            mCurTimeStep = 3;
        } else if (second >= mTimerSeconds[3] && second <= mTimerSeconds[4]) {
            mCurTimeStep = 4;
        } else {
            mCurTimeStep = 0;
        }
    }


    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        // The base handler runs first; the same sound id 1 is played for every control below.
        super.baseViewOnClickListerCallBack(v);
        if (mIvWindOff == v) {
            CommSoundHelper.getInstance().playSound(1);
            mCommCmdHandler.onHappened(KEY_WIND_OFF, null);
            // Wind off redraws the fan, timer and alpha at once without waiting for the send
            // result; the speed buttons instead wait for doAction's refreshPageUi.
            refreshWind(false, false, false);
            refreshTimer(false);
            // The lamp state for the alpha comes from mIvLamp's selected flag, not from the
            // device.
            refreshFanAlpha(mIvLamp.isSelected(), false);
        } else if (mIvWindLow == v) {
            CommSoundHelper.getInstance().playSound(1);
            mCommCmdHandler.onHappened(KEY_WIND_ON_LOW, null);
        }else if (mIvWindMid == v) {
            CommSoundHelper.getInstance().playSound(1);
            mCommCmdHandler.onHappened(KEY_WIND_ON_MID, null);
        }else if (mIvWindHig == v) {
            CommSoundHelper.getInstance().playSound(1);
            mCommCmdHandler.onHappened(KEY_WIND_ON_HIGH, null);
        }else if (mIvLamp == v) {
            CommSoundHelper.getInstance().playSound(1);
            onClickLampPower();
        } else if (mSTimerIcon == v) {
            CommSoundHelper.getInstance().playSound(1);
            mCommCmdHandler.onHappened(KEY_TIMER, null);
        }
    }

    @Override
    protected boolean initDatas() {
        // mHandle identifies the device; a failed lookup keeps any previously stored mSlave, and
        // the return value reports whether one is set.
        SwpnYsFanLampSlave dev = (SwpnYsFanLampSlave) UiShareData.sApiFactory.getDev(mHandle);
        if (dev != null) {
            mSlave = dev;
            mShortcutPowerImpl = (SwpnYsFanLampShortcutPowerImpl) mSlave.getShortcutPowerImpl();
        }
        return mSlave != null;
    }

    @Override
    protected void initField() {
        // The helper is created with this fragment as its UI callback so timer updates reach
        // updateShortcutTimerUi.
        mProvider = SwitchPanelThemeProvider.getProvider();
        mShortcutPowerHelper = new ShortcutPowerHelper();
        mShortcutPowerHelper.setUiCallBack(this);
    }

    @Override
    protected void initView() {
        mCtrlBarHelper.setTitleBarNewStyle();
        // The title is taken from the device, so mSlave is expected to be loaded before views are
        // built.
        mCtrlBarHelper.setTitle(UiUtils.Dev.getDevShowName(mSlave));
        mIvCenterFanPole = (ImageView) findViewById(R.id.swpn_ys_fanlamp_ctrl_center_fan_pole_icon);
        mIvCenterFan = (ImageView) findViewById(R.id.swpn_ys_fanlamp_ctrl_center_fan_icon);
        mIvCenterLampLight = (ImageView) findViewById(R.id.swpn_ys_fanlamp_ctrl_center_fan_lamp_light_icon);

        mSWindOff = (ShadowLayout)findViewById(R.id.swpn_fanlamp_wind_off_shadow);
        mIvWindOff = (ImageView) findViewById(R.id.swpn_fanlamp_wind_off);
        mSWindLow = (ShadowLayout)findViewById(R.id.swpn_fanlamp_wind_low_shadow);
        mIvWindLow = (ImageView) findViewById(R.id.swpn_fanlamp_wind_low);
        mSWindMid = (ShadowLayout)findViewById(R.id.swpn_fanlamp_wind_mid_shadow);
        mIvWindMid = (ImageView) findViewById(R.id.swpn_fanlamp_wind_mid);
        mSWindHig = (ShadowLayout)findViewById(R.id.swpn_fanlamp_wind_high_shadow);
        mIvWindHig = (ImageView) findViewById(R.id.swpn_fanlamp_wind_high);

        mSLampIcon = (ShadowLayout)findViewById(R.id.swpn_fanlamp_onoff_shadow);
        mIvLamp = (ImageView) findViewById(R.id.swpn_fanlamp_onoff);

        mSTimerIcon = (ShadowLayout)findViewById(R.id.swpn_fanlamp_timer_shadow);
        mIvTimer = (ImageView) findViewById(R.id.swpn_fanlamp_timer);
        mTvTimerTxt = (TextView)findViewById(R.id.swpn_fanlamp_timer_count_down);

        setOnClickListener(mIvWindOff, mIvWindLow,mIvWindMid, mIvWindHig, mIvLamp, mSTimerIcon);
        mCtrlBarHelper.addRightButton(R.drawable.bsvw_ic_pop_menu, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu holds a single item; clicks are matched by comparing the item title
                // with the same localized string.
                PopMenu popMenu = new PopMenu(getActivity());
                popMenu.addItem(new PopMenuItem(R.drawable.bsvw_ic_more_menu_dev_info, getStringSafely(R.string.bsvw_dev_setting_dev_info)));
                popMenu.setOnItemClickListener(new PopMenuItemClickListener() {
                    @Override
                    public void onItemClick(String title) {
                        if(getStringSafely(R.string.bsvw_dev_setting_dev_info).equals(title)) {
                            // 设置，跳转至设备信息页
                            Bundle args = new Bundle();
                            // The device handle is passed on so the info page opens for the same
                            // device.
                            args.putInt("bf.k.handle", mHandle);
                            UiShareData.sCmpgManager.gotoDevInfoPage(getContext(), args);
                        }
                    }
                });
                popMenu.show(v);
            }
        });
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        // Detaching the callback while paused keeps timer ticks from updating this page's views;
        // onCompatResume attaches it again.
        if (mShortcutPowerHelper != null) {
            mShortcutPowerHelper.setUiCallBack(null);
        }

        if (mAnimationDrawable != null) {
            mAnimationDrawable.stop();
        }
        // Paired with the registration in onCompatResume, so kit events reach this page only
        // between resume and pause.
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        if (mShortcutPowerHelper != null) {
            mShortcutPowerHelper.setUiCallBack(this);
        }
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 0, 99);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mShortcutPowerHelper != null) {
            // The helper is released and detached only on destroy; pause just detaches the
            // callback.
            mShortcutPowerHelper.release();
            mShortcutPowerHelper.setUiCallBack(null);
        }
    }

    @Override
    public void onKitEventReceived(int eventId, int handle, int errorId) {
        UiUtils.Dev.logKitEvent(this, eventId, handle, errorId);
        // Events 1 to 4 trigger a device refresh; any other event is only logged.
        switch (eventId) {
            case 1:
            case 2:
            case 3:
            case 4:
                mCommCmdHandler.doCmdRefresh();
                break;
            default:
                break;
        }
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();

        // Without a device nothing is redrawn; every state below is read from the cached channel
        // flags of mSlave.
        if (mSlave == null) {
            return;
        }

        boolean isLampOn = mSlave.isIndexSelect(0);
        refreshLamp(isLampOn);

        boolean isLowOn = mSlave.isIndexSelect(1);
        boolean isMidOn = mSlave.isIndexSelect(2);
        boolean isHighOn = mSlave.isIndexSelect(3);
        boolean isWindOn = isLowOn || isMidOn || isHighOn;

        refreshWind(isLowOn, isMidOn, isHighOn);// 风速
        refreshTimer(isWindOn);// 定时器开关效果
        // The second argument is the wind-on flag, so with the lamp off the fan is dimmed only
        // when no speed is on.
        refreshFanAlpha(isLampOn, isWindOn); // 风扇透明度

        //刷新关闭、低、中、高风速，是否选中
        mSWindOff.setShadowColor(ThemeManager.getColor(mProvider.getShadowColor()));
        // All six button shadows share the theme's shadow color.
        mSWindLow.setShadowColor(ThemeManager.getColor(mProvider.getShadowColor()));
        mSWindMid.setShadowColor(ThemeManager.getColor(mProvider.getShadowColor()));
        mSWindHig.setShadowColor(ThemeManager.getColor(mProvider.getShadowColor()));
        mSLampIcon.setShadowColor(ThemeManager.getColor(mProvider.getShadowColor()));
        mSTimerIcon.setShadowColor(ThemeManager.getColor(mProvider.getShadowColor()));

        if (!isWindOn) {
            // The off button shows the selected style exactly when no speed is on; each speed
            // button shows it when its own channel is on.
            mIvWindOff.setBackgroundResource(R.drawable.swpn_dev_short_back);
            mIvWindOff.setColorFilter(getColor(R.color.comm_white));
        }else {
            mIvWindOff.setBackgroundResource(mProvider.getShortOffBg());
            mIvWindOff.setColorFilter(getColor(mProvider.getShortOffTextBg()));
        }
        if (isLowOn) {
            mIvWindLow.setBackgroundResource(R.drawable.swpn_dev_short_back);
            mIvWindLow.setColorFilter(getColor(R.color.comm_white));
        }else {
            mIvWindLow.setBackgroundResource(mProvider.getShortOffBg());
            mIvWindLow.setColorFilter(getColor(mProvider.getShortOffTextBg()));
        }
        if (isMidOn) {
            mIvWindMid.setBackgroundResource(R.drawable.swpn_dev_short_back);
            mIvWindMid.setColorFilter(getColor(R.color.comm_white));
        }else {
            mIvWindMid.setBackgroundResource(mProvider.getShortOffBg());
            mIvWindMid.setColorFilter(getColor(mProvider.getShortOffTextBg()));
        }
        if (isHighOn) {
            mIvWindHig.setBackgroundResource(R.drawable.swpn_dev_short_back);
            mIvWindHig.setColorFilter(getColor(R.color.comm_white));
        }else {
            mIvWindHig.setBackgroundResource(mProvider.getShortOffBg());
            mIvWindHig.setColorFilter(getColor(mProvider.getShortOffTextBg()));
        }

        //刷新定时器
        if(isWindOn){
            // While any speed is on the timer button is clickable, shadowed and shrinks to 0.9 on
            // touch; otherwise it is disabled and drawn with the theme's disabled background.
            mSTimerIcon.setClickable(true);
            mSTimerIcon.setIsShadowed(true);
            mSTimerIcon.setTouchScale(0.9f);
            mIvTimer.setColorFilter(getColor(R.color.comm_white));
            mIvTimer.setBackgroundResource(R.drawable.swpn_dev_short_back);
        }else {
            mSTimerIcon.setClickable(false);
            mSTimerIcon.setTouchScale(1.0f);
            mSTimerIcon.setIsShadowed(false);
            mIvTimer.setColorFilter(getColor(mProvider.getShortOffTextBg()));
            mIvTimer.setBackgroundResource(mProvider.getTimerDisableColor());
        }
    }

    @Override
    protected void setContent() {
        // Layout holding every view that initView looks up by id.
        setContentView(R.layout.swpn_ys_fanlamp_60_ctrl_fragment);
    }

    @Override
    public void updateShortcutTimerUi(boolean isEnable, int second) {
        // The step is updated first so the next timer press continues from the remaining time
        // reported here.
        updataTimerStep(second);
        // A positive remaining time replaces the timer icon with the countdown text; zero or less
        // shows the icon again.
        if (second > 0) {// 定时显示剩余时间
            mIvTimer.setVisibility(View.GONE);
            mTvTimerTxt.setVisibility(View.VISIBLE);
            mTvTimerTxt.setText(ShortcutPowerHelper.buildTimeString(second));
        } else {// 刷新正常状态UI
            mIvTimer.setVisibility(View.VISIBLE);
            mTvTimerTxt.setVisibility(View.GONE);
        }
    }
}
