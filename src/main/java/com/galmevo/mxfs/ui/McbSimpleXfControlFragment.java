/*
 * Shows and drives the control page of a two-speed fan device identified by mHandle. initDatas
 * looks up the device and its status object. Button clicks change that status locally, play a
 * sound and pass a command code to mCommCmdHandler, whose doAction forwards it through sendCmd to
 * the device. Kit events 1 to 4 trigger a refresh that reloads the status through initDatas and
 * redraws it in refreshPageUi, which also starts or pauses a rotating fan animation.
 */
package com.galmevo.mxfs.ui;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.commonaircon.theme.CommonAirconProvider;
import com.galmevo.commonaircon.ui.utils.AcUiUtil;
import com.galmevo.mxfs.R;
import com.galmevo.mxfs.data.ClibSimpleXfStat;
import com.galmevo.mxfs.dev.McbSimpleXfSlave;
import com.galmevo.mxfs.theme.McbXfSimpleThemeProvider;
import com.galmevo.mxfs.ui.helper.McbXfC9Helper;
import com.galmevo.view.dialog.popmenu.PopMenu;
import com.galmevo.view.dialog.popmenu.PopMenuItem;
import com.galmevo.view.dialog.popmenu.PopMenuItemClickListener;
import com.galmevo.view.widget.ShadowLayout;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.common.CommCmdHandler;
import com.galmevo.wukit.tools.system.PhoneInfo;

public class McbSimpleXfControlFragment extends BaseFragment implements KitEventHandler {

    /**
     * Used only by the API 19+ animator; the older path takes its timing from the XML animation.
     */
    private static final int ANIMAL_DURING_TIME = 1000 * 6;     // 风扇转动时间
    private McbSimpleXfSlave mSlave;
    private ClibSimpleXfStat mC9Stat;           // 设备状态数据
    private int mDisableColor;
    /**
     * Read by initView, so initField, which sets it and mProvider, must run first.
     */
    private int mEnableColor;
    private ImageView mVaveBg;                  // 正在转动的风扇
    private TextView mTmpPwd;                   // 处于打开状态显示的风速
    private ImageView mPowerLevel;              // 电源键图标
    private TextView mPowerText;                // 电源(文字)
    private ImageView mSignelLevel;             // 风速挡图标
    private TextView mSignelText;               //  风速挡(文字)
    private LinearLayout mPowerLayout;          // 电源键
    private LinearLayout mSignelLayout;         // 风速挡
    private ShadowLayout mShadowLeft;
    private ShadowLayout mShadowRight;

    /**
     * Only one of these two is built, depending on SDK level; the other stays null, which the
     * start and stop methods check.
     */
    private ObjectAnimator mCircleAnimator = null;
    private Animation mCircleAnimation = null;

    private McbXfSimpleThemeProvider mProvider;

    private CommCmdHandler mCommCmdHandler = new CommCmdHandler() {
        @Override
        public void doAction(int cmdCode, boolean async, Object arg0) {
            sendCmd(cmdCode, arg0);
        }

        @Override
        public void doRefresh() {
            if (initDatas() && isPageActive()) {
                refreshPageUi(false);
            }
        }
    };

    private CommonAirconProvider mComAirProvider = CommonAirconProvider.getProvider();

    private void initAnimation() {
        // From API 19 the view turns 0 to 360 degrees linearly and repeats without end; pause and
        // resume, used later, need API 19, so earlier versions fall back to a view Animation
        // loaded from XML.
        if (PhoneInfo.AndroidSDK >= 19) {
            // 4.4以上用动画
            mCircleAnimator = ObjectAnimator.ofFloat(mVaveBg, "rotation", 0, 360);
            mCircleAnimator.setDuration(ANIMAL_DURING_TIME);
            mCircleAnimator.setInterpolator(new LinearInterpolator());
            mCircleAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            mCircleAnimator.setRepeatMode(ObjectAnimator.RESTART);
        } else {
            mCircleAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.bsvw_rotate_around_center);
            mCircleAnimation.setInterpolator(new LinearInterpolator());
        }
    }

    private void sendCmd(int type, Object arg0) {
        // Codes 100 (power) and 101 (fan speed) go to the device unchanged as the control type;
        // arg0 must be a Byte or the cast throws. Other codes are ignored.
        switch (type) {
            // 开关
            case 100:
                mSlave.ctrlXfC9Aircon((byte) 100, (Byte) arg0);
                break;
            // 风速
            case 101:
                mSlave.ctrlXfC9Aircon((byte) 101, (Byte) arg0);
                break;
            default:
                break;
        }
    }

    /**
     * Background starts as the mode background for poweMode, becomes the off shape when disabled,
     * or a grey rounded rectangle (12dp radius, fill and stroke both the unable colour) when
     * locked or off. Tint is the unable colour when disabled, the selected colour when locked,
     * otherwise opaque white. Example: the speed button while off passes isNoDisable false, so it
     * gets the off shape and unable tint.
     */
    private BtnIcon setState(boolean onOff, boolean isNoDisable, boolean isLock, byte poweMode) {

        int shadowColor = mComAirProvider.getModeShadowColor(onOff, poweMode);
        Drawable buttonDrawable;
        int foreColor;
        // 背景图
        buttonDrawable = ThemeManager.getDrawable(AcUiUtil.getModeCtrlBackgroundRid(poweMode));
        // 禁用时的背景
        if (!isNoDisable) {
            buttonDrawable = ThemeManager.getDrawable(mComAirProvider.getModeOffCtrlShapeRid());
        } else if (isLock || !onOff) {
            // 锁定和关闭时，都使用灰色背景
            int ctrlUnableColor = CommonAirconProvider.getProvider().getCtrlUnableColor();
            int ctrlRadius = ThemeManager.getDimens(com.galmevo.commonaircon.R.dimen.dp_12);
            buttonDrawable = UiUtils.View.buildShapeStrokeDrawable(ctrlUnableColor, ctrlUnableColor, 0, ctrlRadius);
        }
        // 字体颜色
        if (!isNoDisable) {
            foreColor = CommonAirconProvider.getProvider().getCtrlUnableColor();
        } else if (isLock) {
            foreColor = CommonAirconProvider.getProvider().getCtrlSelectedColor();
        } else {
            foreColor = 0xFFFFFFFF;
        }
        return new BtnIcon(shadowColor, buttonDrawable, foreColor);
    }

    public static void showThisPage(Context context, int handle) {
        SimpleActivity.startFragment(context, McbSimpleXfControlFragment.class, handle);
    }

    // 风扇转动动画
    @TargetApi(19)
    private void startAnimation() {
        if (PhoneInfo.AndroidSDK >= 19) {
            if (mCircleAnimator != null) {
                // 首先判断是否已经开始运行
                if (mCircleAnimator.isStarted()) {
                    mCircleAnimator.resume();
                } else {
                    mCircleAnimator.start();
                }
            }
        } else {
            // 4.4以下处理
            if (mCircleAnimation != null) {
                mVaveBg.startAnimation(mCircleAnimation);
            }
        }
    }

    @TargetApi(19)
    private void stopAnimation() {
        if (PhoneInfo.AndroidSDK >= 19) {
            if (mCircleAnimator != null) {
                // Pauses rather than cancels so the fan continues from the same angle when
                // switched back on; the older path just clears the animation.
                mCircleAnimator.pause();
            }
        } else {
            if (mCircleAnimation != null) {
                mVaveBg.clearAnimation();
            }
        }
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        byte speed;
        int id = v.getId();
        if (id == R.id.nblk_main_item_power_layout) {
            // The local state is flipped before sending so the refreshPageUi call below already
            // shows it; 1 is sent for on, 0 for off.
            mC9Stat.setOnoff(!mC9Stat.isOnOff());
            // 开关声音
            CommSoundHelper.getInstance().playSound(7);
            mCommCmdHandler.onHappened(100,
                    mC9Stat.isOnOff() ? (byte)1 : (byte)0);
        } else if (id == R.id.nblk_main_item_signel_layout) {
            speed = mC9Stat.getFanSpeed();
            // 低风 <--> 高风
            speed = 3 > ++speed ? speed : 1;
            mC9Stat.setFanSpeed(speed);
            CommSoundHelper.getInstance().playSound(1);
            mCommCmdHandler.onHappened(101, speed);
        } else {
            return;
        }
        refreshPageUi(false);
    }

    @Override
    protected boolean initDatas() {
        // mSlave is replaced only when the handle resolves to the matching device type, otherwise
        // the previous one is kept. The status is re-read on every call, and true means device,
        // valid data and status are all present.
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (dev instanceof McbSimpleXfSlave) {
            mSlave = (McbSimpleXfSlave) dev;
            setTitle(UiUtils.Dev.getDevShowName(mSlave));
        }

        mC9Stat = mSlave != null ? mSlave.getAirconStat() : null;

        return mSlave != null && mSlave.checkDataValid() && mC9Stat != null;
    }

    @Override
    protected void initField() {
        mProvider = McbXfSimpleThemeProvider.getProvider();

        mDisableColor = UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_bg_offline,
                ThemeManager.getColor(R.color.comm_offline_color));
        mEnableColor = ThemeManager.getColor(McbXfSimpleThemeProvider.getProvider().getCtrlTextColor());
        mCtrlBarHelper.addPopMenuButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 初始化PopMenu
                PopMenu popMenu = new PopMenu(getActivity());
                popMenu.addItem(new PopMenuItem(R.drawable.bsvw_ic_more_menu_dev_info,
                        getStringSafely(R.string.bsvw_dev_setting_dev_info)));
                popMenu.setOnItemClickListener(new PopMenuItemClickListener() {
                    @Override
                    public void onItemClick(String text) {
                        // The menu reports the clicked item by its text, so it is matched against
                        // the same string resource; the device info page receives the handle under
                        // the key bf.k.handle.
                        if (getStringSafely(
                                R.string.bsvw_dev_setting_dev_info).equals(text)) {
                            // 设备信息
                            Bundle bundle = new Bundle();
                            bundle.putInt("bf.k.handle", mHandle);
                            UiShareData.sCmpgManager.gotoDevInfoPage(getContext(), bundle);
                        }
                    }
                });
                popMenu.show(v);
            }
        });
    }

    @Override
    protected void initView() {
        mVaveBg = (ImageView) findViewById(R.id.nblk_main_item_bg);
        mTmpPwd = (TextView) findViewById(R.id.nblk_mian_item_tmp_pwd);
        mPowerLevel = (ImageView) findViewById(R.id.nblk_power_level_icon);
        mPowerText = (TextView) findViewById(R.id.nblk_power_level);
        mSignelLevel = (ImageView) findViewById(R.id.nblk_signel_level_icon);
        mSignelText = (TextView) findViewById(R.id.nblk_signel_level);
        mPowerLayout = (LinearLayout) findViewById(R.id.nblk_main_item_power_layout);
        mSignelLayout = (LinearLayout) findViewById(R.id.nblk_main_item_signel_layout);
        mShadowLeft = (ShadowLayout) findViewById(R.id.shadow_left);
        mShadowRight = (ShadowLayout) findViewById(R.id.shadow_right);

        // Text labels stay hidden and the icons carry the state; these starting icons hold until
        // refreshPageUi sets the real state.
        mPowerText.setVisibility(View.GONE);
        mSignelText.setVisibility(View.GONE);
        mPowerLevel.setColorFilter(ThemeManager.getColor(R.color.comm_white));
        mSignelLevel.setColorFilter(mEnableColor);
        mPowerLevel.setImageResource(R.drawable.mxfs_ic_ctrl_power);
        mSignelLevel.setImageResource(R.drawable.mxfs_ic_mode_speed_ic_low);
        mPowerLayout.setBackgroundResource(mProvider.getMainItemBg());
        mSignelLayout.setBackgroundResource(mProvider.getMainItemBg());
        mShadowLeft.setShadowColor(mProvider.getMainColorShadowColor());
        mShadowRight.setShadowColor(mProvider.getMainColorShadowColor());
        initAnimation();
        setOnClickListener(mPowerLayout, mSignelLayout);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        // Stops device events and cancels the animator while hidden; onCompatResume registers
        // again and restarts the animation.
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
        if (mCircleAnimator != null) {
            mCircleAnimator.cancel();
        }
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 0,
                99);
        checkDevOffline();
        // mC9Stat may still be null before data loads, so the animation restarts only for a known
        // on state.
        if (mC9Stat != null && mC9Stat.isOnOff()) {
            startAnimation();
        }
    }

    @Override
    public void onKitEventReceived(int what, int error, int handle) {
        UiUtils.Dev.logKitEvent(this, what, error, handle);
        switch (what) {
            // All events are logged; these four codes all lead to the same refresh request.
            case 1:
            case 2:
            case 3:
            case 4:
                // 属性刷新推送
                mCommCmdHandler.doCmdRefresh();
                break;
        }
    }

    @Override
    protected void refreshPageUi(boolean unicast) {
        super.refreshPageUi(unicast);
        // 风速 / 关机状态
        if (mC9Stat.isOnOff()) {
            mTmpPwd.setText(McbXfC9Helper.getWindStr(mC9Stat.getFanSpeed()));
            mVaveBg.setColorFilter(mMainColor);
            startAnimation();
        } else {
            mTmpPwd.setText(ThemeManager.getString(R.string.mxfs_power_off));
            mVaveBg.setColorFilter(mDisableColor);
            stopAnimation();
        }
        // 信号灯类型 -- 该类型无自动一说, 要么是高风 要么是低风
        if (2 == mC9Stat.getFanSpeed()) {
            mSignelLevel.setImageResource(R.drawable.mxfs_ic_mode_speed_ic_hi);
        } else {
            mSignelLevel.setImageResource(R.drawable.mxfs_ic_mode_speed_ic_low);
        }

        // 电源
        BtnIcon power = setState(mC9Stat.isOnOff(), true, false,
                (byte) 1);
        mPowerLevel.setColorFilter(power.mIconTintColor);
        mPowerLayout.setEnabled(true);
        mPowerLayout.setBackground(power.mBackground);

        // 风速键
        BtnIcon signel = setState(mC9Stat.isOnOff(), mC9Stat.isOnOff(), false,
                (byte) 1);
        mSignelLevel.setColorFilter(signel.mIconTintColor);
        // 风速键在关闭时禁用
        mSignelLayout.setEnabled(mC9Stat.isOnOff());
        mSignelLayout.setBackground(signel.mBackground);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.mxfs_ctrl_fragment);
    }

    /**
     * Holds what setState builds; refreshPageUi reads only the background and the tint.
     */
    public class BtnIcon{
        public int mShadowColor;
        public Drawable mBackground;
        public int mIconTintColor;
        public BtnIcon(int shadowColor, Drawable background, int iconColor){
            mShadowColor = shadowColor;
            mBackground = background;
            mIconTintColor = iconColor;
        }
    }
}
