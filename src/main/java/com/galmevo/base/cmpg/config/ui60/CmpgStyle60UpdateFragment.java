/*
 * Checks for and applies a firmware update on a newly added device, driven by TimeCounter ticks in
 * timeCallBack. At tick SF_WAIT_TIME the check state is shown again. From then until tick 180 each
 * tick looks up the device, starts an upgrade if one is offered, and then waits until no upgrade
 * is offered and the upgrade manager no longer reports one running. Past 180 it shows failure or
 * "nothing to update". Success sets mSuccessTime so later ticks are ignored, then returns
 * RESULT_OK after 2 seconds.
 */
package com.galmevo.base.cmpg.config.ui60;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.WindowManager;

import com.galmevo.base.R;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.WifiDev;
import com.galmevo.base.app.ActivityManager;
import com.galmevo.base.cmpg.config.CmpgSmartConfigApFragment;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.BsvwThemeProvider;
import com.galmevo.view.widget.SepLinearView;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.smartconfig.TimeCounter;
import com.galmevo.wukit.tools.system.SysUtils;

public class CmpgStyle60UpdateFragment extends CmpgStyle60CfgBaseStateFragment implements TimeCounter.ITimeCallBack{

    private TimeCounter mTimeCounter;

    /**
     * Bundle key under which showThisPage passes the device serial number.
     */
    private static final String SF_KEY_SN = "sc.up.key.sn";
    private long mDevSn;
    private WifiDev mWifiDev;
    /**
     * Set once the delayed finish is scheduled; it blocks the back key and a second scheduling.
     */
    private boolean mAutoNextStep;

    /**
     * Tick count at which checking begins; polling runs on ticks 5 through 179.
     */
    private static final int SF_WAIT_TIME = 4;
    private boolean isUpdating;

    private int mPassTime;
    /**
     * Non-zero after success, which makes timeCallBack ignore every later tick.
     */
    private int mSuccessTime;



    /**
     * Opens the page for a result with request code 100.
     */
    public static void showThisPage(@NonNull BaseFragment fragment, long sn) {
        Bundle bundle = new Bundle();
        bundle.putLong(SF_KEY_SN, sn);
        SimpleActivity.startFragmentForResult(fragment, CmpgStyle60UpdateFragment.class, bundle, 100);
    }

    @Override
    protected void initField() {
        mTimeCounter = new TimeCounter();
        mTimeCounter.setTimeCallBack(this);
        mDevSn = mExtra.getLong(SF_KEY_SN);
        if (getActivity() != null && getActivity().getWindow() != null) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    protected boolean initDatas() {
        // A missing serial number reads as 0, and initDatas then returns false.
        return mDevSn != 0;
    }

    @Override
    protected void initView() {
        getBarHelper().setTitleBarNewStyle();
        setTitle(getStringSafely(R.string.bsvw_config_dev_update));
        Drawable bg = BsvwThemeProvider.getProvider().getGradientMainDrawable();
        mRootView.setBackgroundDrawable(bg);

        mTimeCounter.start();
        pageStyleCheck();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mTimeCounter.stop();
        stopRcAnim();
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed while the success finish is pending. Otherwise the device is deleted
        // before the page leaves.
        if (mAutoNextStep) {
            return true;
        }
        UiShareData.sApiFactory.delDev(mDevSn);
        return super.onBackPressed();
    }

    @Override
    public void timeCallBack(int passTime) {
        mPassTime = passTime;
        if (mSuccessTime != 0) {
            return;
        }

        if (passTime == SF_WAIT_TIME) {
            pageStyleCheck();
        }
        if (passTime > SF_WAIT_TIME && passTime < 60 * 3) {
            checkUpdateInfo();
        }
        // Above 180 ticks and while the page is not finishing, every tick repeats the timeout
        // handling.
        if (passTime > 60 * 3 && !isFinishing()) {
            handleOverTime();
        }
    }

    private void checkUpdateInfo() {
        // Nothing happens on this tick if the device is not found yet.
        if (!refreshData()) {
            return;
        }

        if (isUpdating) {
            // Success needs both conditions: no upgrade is offered and the manager no longer
            // reports one running for this handle.
            if (!mWifiDev.canUpgrade() && !ShareData.sUpgradeManager.isWifiDevUpgrading(mWifiDev.getHandle())) {
                mSuccessTime = mPassTime;
                pageStyleSuccess();
            }
        } else {
            if (mWifiDev.canUpgrade()) {
                // Starts the upgrade once; isUpdating then switches later ticks to watching for
                // completion.
                mWifiDev.upgrade();
                pageStyleUpdating();
                isUpdating = true;
            }
        }

    }

    private void handleOverTime() {
        // Timed out mid-upgrade: shows failure with Exit and Try again and stops the counter.
        // Otherwise shows "nothing to update" with only Exit.
        if (isUpdating) {
            pageStyleFailed();
            mTimeCounter.stop();
        } else {
            pageStyleCheckNothing();
        }
    }

    private boolean refreshData() {
        // A lookup that is not a WifiDev keeps any earlier mWifiDev.
        BaseDev dev = UiShareData.sApiFactory.getDev(mDevSn);
        if (dev instanceof WifiDev) {
            mWifiDev = (WifiDev) dev;
        }
        return mWifiDev != null;
    }

    private void pageStyleCheck() {
        setStateText(getStringSafely(R.string.bsvw_config_check_update));
        startRcAnim();
        dissmissView();
    }

    private void pageStyleCheckNothing() {
        setStateText(getStringSafely(R.string.bsvw_config_check_nothing));
        stopRcAnim();
        setImgFailed();
        setLinearButton(new String[]{getStringSafely(R.string.bsvw_comm_exit)});
    }

    private void pageStyleSuccess() {
        setStateText(getStringSafely(R.string.bsvw_config_dev_update_success));
        mTimeCounter.stop();
        stopRcAnim();
        setImgSuccess();
        dissmissView();

        // Two seconds after the success toast, the page sets RESULT_OK and finishes.
        if (!mAutoNextStep) {
            mAutoNextStep = true;
            showAlert(getStringSafely(R.string.bsvw_config_dev_update_success));
            postDelay(new Runnable() {
                @Override
                public void run() {
                    CmpgStyle60UpdateFragment.this.setResult(Activity.RESULT_OK, new Intent());
                    finish();
                }
            }, 2000);
        }
    }

    private void pageStyleUpdating() {
        setStateText(getStringSafely(R.string.bsvw_config_dev_updating));
        dissmissView();
    }

    private void pageStyleFailed() {
        setStateText(getStringSafely(R.string.bsvw_config_dev_update_failed));
        stopRcAnim();
        setImgFailed();
        setLinearButton(new String[]{getStringSafely(R.string.bsvw_comm_exit),
                getStringSafely(R.string.bsvw_config_try_again)});
    }

    private void dissmissView() {
        // Passing null removes the buttons.
        setLinearButton(null);
    }

    private void restoreWifi() {
        // When the hotspot is on, it is closed first and Wi-Fi is reopened after 1000 ms;
        // otherwise Wi-Fi is opened at once.
        boolean isHotspotEnable = SysUtils.Net.isWifiApEnabled();
        if (isHotspotEnable) {
            SysUtils.Net.closeWiFiAp();
            postDelay(new Runnable() {
                @Override
                public void run() {
                    SysUtils.Net.openWiFi();
                }
            }, 1000);
        } else {
            SysUtils.Net.openWiFi();
        }

    }

    private void exitClickListener() {
        // Exit opens the failed page in exit style, finishes this page, restores Wi-Fi and deletes
        // the device.
        CmpgStyle60ConfigFailedFragment.showThisPage(getContext(),
                CmpgStyle60ConfigFailedFragment.STYLE_NORMAL_EXIT);
        postFinish();
        ActivityManager.getInstance().findFragment(CmpgSmartConfigApFragment.class);
        restoreWifi();
        UiShareData.sApiFactory.delDev(mDevSn);
    }

    private void tryAgainClickListener() {
        // Restarts the counter and clears isUpdating, so the next poll can start a new upgrade.
        pageStyleCheck();
        mTimeCounter.start();
        isUpdating = false;
    }

    @Override
    public void onItemClick(SepLinearView parent, String text, int position) {
        // Buttons are matched by their label text rather than by position.
        if (getStringSafely(R.string.bsvw_comm_exit).equals(text)) {
            exitClickListener();
        } else if(getStringSafely(R.string.bsvw_config_try_again).equals(text)) {
            tryAgainClickListener();
        }
    }
}
