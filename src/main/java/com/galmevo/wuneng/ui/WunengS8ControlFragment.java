/*
 * Shows and controls power for a WunengS8Dev: the page displays the device name, icon, room
 * temperature, humidity and current power, and a tap on the power button or either centre image
 * turns the device on or off. initField reads the title, initDatas looks up the device by mHandle
 * and, when mBranchId is set, a branch controller; initView builds the views and the rotation
 * animation, and refreshPageUi fills them from the device. A tap updates the view first, then
 * passes the command to mCmdHandler, whose doAction sends ctrlPower and reloads the page if it
 * fails. Two flags keep the device state and the shown state apart, so showPowerStyle redraws only
 * when they differ.
 */
package com.galmevo.wuneng.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.BranchDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.base.helper.WnEquipTypeHelper;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.bs_logic.BsLogicUtils;
import com.galmevo.wukit.tools.common.CommCmdHandler;
import com.galmevo.wukit.tools.system.SysUtils;
import com.galmevo.wuneng.R;
import com.galmevo.wuneng.dev.IWunengCtrl;
import com.galmevo.wuneng.dev.WunengS8Dev;
import com.galmevo.wuneng.theme.WunengThemeProvider;

/**
 * @brief 五恒 S8 控制界面
 */
public class WunengS8ControlFragment extends BaseFragment implements KitEventHandler {
    /**
     * Time in milliseconds for one full 360° turn of the centre background, so it turns once every
     * 6 seconds at constant speed.
     */
    private static final int ANIMAL_DURING_TIME = 6000;

    // ui
    private ImageView mImgPower, mImgCenterBg, mImgCenter;
    private View mViewbg;
    private TextView mTxtName,mTxtTemper,mTxtHum,mTxtPower;

    // data
    private WunengS8Dev mWunengS8Dev;
    private IWunengCtrl mWunengCtrl;
    /**
     * Requested or last-read device state; showPowerStyle compares it with mPowerViewOnOff, which
     * records what the views currently show.
     */
    private boolean mPowerStateOnOff = false; // 设备的开关状态
    private boolean mPowerViewOnOff = false; // 页面展示开关状态
    private String mBranchTitle;

    // anim
    private Animation mCircleOldAnim;
    private ObjectAnimator mCircleAnimator;


    //控制命令
    private CommCmdHandler mCmdHandler = new CommCmdHandler() {
        @Override
        public void doAction(int which, boolean onoff, Object extra) {
            // A nonzero code counts as failure: an alert is shown and refreshPageUi(true) reruns
            // initDatas, which rereads isPowerOn into mPowerStateOnOff and rolls back the view the
            // tap had already drawn.
            int errorCode = mWunengCtrl.ctrlPower(mPowerStateOnOff);
            if (errorCode != 0) {
                AlertToast.showAlert(getContext(), ThemeManager.getString(R.string.bsvw_comm_fail));
                refreshPageUi(true);
            }
            Log.Tools.d("control wuneng s8 power, onoff : " + mPowerStateOnOff + ",ret = " + errorCode);
        }

        @Override
        public void doRefresh() {
            refreshPageUi(true);
        }
    };

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void endAnimation() {
        // On KitKat and above, pause keeps the current angle so startAnimation can resume from it;
        // below that, the view animation is cleared.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
            mCircleAnimator.pause();
        }else if(mCircleOldAnim!=null) {
            mImgCenterBg.clearAnimation();
        }
    }

    /**
     * Must run before any showPowerStyle call, since startAnimation and endAnimation use
     * mCircleAnimator on KitKat and above; initView calls it first.
     */
    private void setAnim() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //4.4及以上版本
            mCircleAnimator = ObjectAnimator.ofFloat(mImgCenterBg,"rotation", 0f,360f);
            mCircleAnimator.setDuration(ANIMAL_DURING_TIME);
            mCircleAnimator.setInterpolator(new LinearInterpolator());
            // -1 is ValueAnimator.INFINITE, so the rotation repeats until paused.
            mCircleAnimator.setRepeatCount(-1);
            mCircleAnimator.setRepeatMode(ValueAnimator.RESTART);
        }else {
            //4.4以下版本
            setOldAnim();
        }
    }
    /**
     * Loads the XML rotation and replaces its interpolator with a linear one, so the speed stays
     * even.
     */
    private void setOldAnim() {
        mCircleOldAnim = AnimationUtils.loadAnimation(
                getContext(), R.anim.wung_anim_rotate_ctrl_bg);
        LinearInterpolator lin = new LinearInterpolator();
        mCircleOldAnim.setInterpolator(lin);
    }
    /**
     * On shows the on icon, runs the rotation and draws at full opacity with a white name; off
     * shows the off icon, stops the rotation and draws at half opacity. Nothing changes when on
     * equals the shown state.
     */
    private void showPowerStyle(boolean on) {
        if (mPowerViewOnOff != on) {
            mPowerViewOnOff = on;
            if (mPowerViewOnOff) {
                mImgPower.setImageResource(R.drawable.wung_dev_new_power_on);
                startAnimation();
                mImgCenter.setAlpha(1.0f);
                mImgCenterBg.setAlpha(1.0f);
                mTxtName.setTextColor(ThemeManager.getColor(R.color.comm_white));
            } else {
                mImgPower.setImageResource(R.drawable.wung_dev_new_power_off);
                endAnimation();
                mImgCenter.setAlpha(0.5f);
                mImgCenterBg.setAlpha(0.5f);
                mTxtName.setTextColor(ThemeManager.getColor(R.color.comm_white_50));
            }
        } else {
            Log.Fragment.d("set power equal to last power : %s.", mPowerViewOnOff);
        }
    }
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void startAnimation() {
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
            //4.4及以上版本
            if (!mCircleAnimator.isStarted()) {
                mCircleAnimator.start();
            } else {
                mCircleAnimator.resume();
            }
        }else {
            //4.4以下版本
            if(mCircleOldAnim==null) {
                setOldAnim();
            }
            mImgCenterBg.startAnimation(mCircleOldAnim);
        }
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        //切换开关
        if (v == mImgPower || v == mImgCenterBg || v == mImgCenter) {
            CommSoundHelper.getInstance().playSound(7);
            // Flip, redraw and then send, so the view reacts at once; doAction reverts it if the
            // command fails.
            mPowerStateOnOff = !mPowerStateOnOff;
            showPowerStyle(mPowerStateOnOff);
            mCmdHandler.onHappened(0, mPowerStateOnOff);
        }
    }

    @Override
    protected boolean initDatas() {
        BaseDev baseDev = UiShareData.sApiFactory.getDev(mHandle);
        if (baseDev instanceof WunengS8Dev) {
            mWunengS8Dev = (WunengS8Dev) baseDev;
            mWunengCtrl = mWunengS8Dev;
            this.mPowerStateOnOff = mWunengS8Dev.isPowerOn();
        }
        if (!SysUtils.Text.isEmpty(mBranchId)) {
            BranchDev branchDev = UiShareData.sApiFactory.getBranchDevs(mBranchId);
            if (branchDev instanceof IWunengCtrl) {
                mWunengCtrl = (IWunengCtrl) branchDev;
            }
            if (mShowTitle) {
                mCtrlBarHelper.setTitle(mBranchTitle);
            }
        }
        return mWunengS8Dev != null;
    }

    @Override
    protected void initField() {
        if (mShowTitle) {
            // Read only when a title is shown; initDatas then puts it on the control bar.
            mBranchTitle = mExtra.getString("bf.k.title");
        }
    }

    @Override
    protected void initView() {
        mViewbg = findViewById(R.id.rel_wuneng_bg);
        mImgCenterBg = (ImageView) findViewById(R.id.img_new_bg);
        mImgCenter = (ImageView) findViewById(R.id.img_new);

        mTxtName = (TextView) findViewById(R.id.txt_new_name);
        mImgPower = (ImageView) findViewById(R.id.btn_new_power);
        mTxtTemper = (TextView) findViewById(R.id.txt_eplug_temper);
        mTxtHum = (TextView) findViewById(R.id.txt_eplug_hum);
        mTxtPower = (TextView) findViewById(R.id.txt_eplug_power);

        setAnim();

        // 设置监听
        setOnClickListener(mImgPower,mImgCenterBg, mImgCenter);
        // Inverting the shown state forces the next call to draw. For example, if the device is
        // off, mPowerViewOnOff becomes true, so showPowerStyle(false) sees a change and draws the
        // off style.
        mPowerViewOnOff = !mPowerStateOnOff;
        showPowerStyle(mPowerStateOnOff);

        // 主题
        WunengThemeProvider themeProvider = WunengThemeProvider.getProvider();
        mViewbg.setBackgroundResource(themeProvider.getCtrlBg());
        // Runs after showPowerStyle, so the theme colour replaces the white or half-white name
        // colour at startup.
        mTxtName.setTextColor(themeProvider.getCtrlTextColor());
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        mCmdHandler.releaseAll();
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Subscribes this page to kit events for its device handle each time it resumes.
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 0, 99);
    }
    @Override
    public void onKitEventReceived(int eventId, int handle, int errCode) {
        UiUtils.Dev.logKitEvent(this, eventId, handle, errCode);
        switch (eventId) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 13:
            case 14:
                // These event ids ask mCmdHandler for a refresh; other ids are ignored.
                mCmdHandler.doCmdRefresh();
                break;
            default:
                break;
        }
    }

    @Override
    protected void refreshPageUi(boolean checkPageValid) {
        // With checkPageValid, the device is looked up again, and the refresh stops if mHandle no
        // longer resolves to a WunengS8Dev.
        if (checkPageValid && !initDatas()) {
            return;
        }
        super.refreshPageUi(checkPageValid);
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        mTxtName.setText(ThemeManager.getString(mWunengS8Dev.getNameRid()));
        mImgCenter.setImageResource(WnEquipTypeHelper.getInstance().getEquipIcon(mWunengS8Dev.getSn()));
        mTxtTemper.setText(UiUtils.TempHum.getCentTempDesc(mWunengS8Dev.getRoomTemp(),1));
        mTxtHum.setText(UiUtils.TempHum.getHumDesc(mWunengS8Dev.getRoomHum()));
        mTxtPower.setText(BsLogicUtils.Business.formatPower(mWunengS8Dev.getCurrentPower()));
        // Applied again because initDatas may have reread mPowerStateOnOff from the device.
        showPowerStyle(mPowerStateOnOff);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.wung_s8_control_fragment);
    }
}
