package com.galmevo.wukit.tools.helper.shortcut;

import android.os.Handler;
import android.os.Looper;

import com.galmevo.wukit.data.ClibShortcutPower;
import com.galmevo.wukit.tools.Log;

import java.util.Locale;

/**
 * Drives a control page's shortcut power timer: starts or cancels it on the device, and counts
 * its remaining time down on the page every second between the device's reports.
 */
public class ShortcutPowerHelper {
    private static final long TICK_MS = 1000;

    /**
     * Shows the timer on the page.
     */
    public interface ShortcutPowerUiCallBack {
        /**
         * @param isOn      what the device does when the timer ends: true switches it on
         * @param remainSec seconds left; 0 when no timer runs
         */
        void updateShortcutTimerUi(boolean isOn, int remainSec);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ShortcutPowerUiCallBack mUiCallBack;
    private ShortcutPowerImpl mImpl;
    /** The device's power, as last given to updateShortcutPower. */
    private boolean mPower;
    /** What the running timer does at its end. */
    private boolean mTimerOnOff;
    private int mRemainSec;

    private final Runnable mTickTask = new Runnable() {
        @Override
        public void run() {
            if (mRemainSec > 0) {
                mRemainSec--;
                showTimer();
            }
            if (mRemainSec > 0) {
                mHandler.postDelayed(this, TICK_MS);
            }
        }
    };

    public void setUiCallBack(ShortcutPowerUiCallBack uiCallBack) {
        mUiCallBack = uiCallBack;
    }

    /**
     * Takes the device's power and timer state. A timer only shows while it would change the
     * power: an off timer while the device is on, an on timer while it is off.
     */
    public void updateShortcutPower(boolean power, ShortcutPowerImpl impl) {
        mImpl = impl;
        mPower = power;
        ClibShortcutPower state = impl.getShortcutPower();
        if (state != null && state.isEnable() && state.isOnOff() != power) {
            startTimer(state.isOnOff(), state.getRemainTime());
        } else {
            startTimer(!power, 0);
        }
    }

    /**
     * The shortcut key was pressed: cancels a running timer, else starts one of the device's set
     * length that switches the power to the other state.
     */
    public void onHappendShortcutPower(boolean power) {
        if (mImpl == null) {
            return;
        }
        ClibShortcutPower state = mImpl.getShortcutPower();
        if (mRemainSec > 0) {
            sendCmd(false, !power, 0);
        } else if (state != null) {
            sendCmd(true, !power, state.getTime());
        }
    }

    /**
     * Starts a timer of the given length that switches the power to the other state, or cancels
     * it when enable is false.
     */
    public void onHappendShortcutPower(boolean enable, int seconds) {
        if (mImpl == null) {
            return;
        }
        sendCmd(enable, !mPower, enable ? seconds : 0);
    }

    /**
     * Stops the countdown.
     */
    public void release() {
        mHandler.removeCallbacks(mTickTask);
    }

    /**
     * Remaining time as shown, e.g. 3725 seconds gives "01:02:05".
     */
    public static String buildTimeString(int seconds) {
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    private void sendCmd(boolean enable, boolean onOff, int seconds) {
        int ret = mImpl.sendShortcutPowerCmd(enable, onOff, seconds);
        Log.Tools.d("Send shortcut power, enable = %s, onOff = %s, time = %d, ret = %d.",
                enable, onOff, seconds, ret);
        // The page shows the new timer at once; the device's next report corrects it.
        if (ret == 0) {
            startTimer(onOff, enable ? seconds : 0);
        }
    }

    private void startTimer(boolean onOff, int remainSec) {
        mHandler.removeCallbacks(mTickTask);
        mTimerOnOff = onOff;
        mRemainSec = Math.max(remainSec, 0);
        showTimer();
        if (mRemainSec > 0) {
            mHandler.postDelayed(mTickTask, TICK_MS);
        }
    }

    private void showTimer() {
        if (mUiCallBack != null) {
            mUiCallBack.updateShortcutTimerUi(mTimerOnOff, mRemainSec);
        }
    }
}
