package com.galmevo.wukit.smartconfig.login;

import android.support.annotation.NonNull;

import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.Clib;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.smartconfig.SmartConfigDevicesInterface;
import com.galmevo.wukit.smartconfig.TimeCounter;
import com.galmevo.wukit.tools.Log;

/**
 * Logs in to a device found by configuration and waits until it is online. The outcome goes out
 * as an app event on handle 0: {@link #EVENT_LOGIN_OK} with the device's handle,
 * {@link #EVENT_LOGIN_FAILED} when the library gives no handle, {@link #EVENT_LOGIN_TIMEOUT}
 * when the device is not online within {@link #SF_LOGIN_TIMEOUT} seconds.
 */
public class DeviceLoginImpl {
    public static final int EVENT_LOGIN_OK = 311;
    public static final int EVENT_LOGIN_FAILED = 312;
    public static final int EVENT_LOGIN_TIMEOUT = 313;

    private static final int SF_LOGIN_TIMEOUT = 60;

    private TimeCounter mTimeCounter;
    private SmartConfigDevicesInterface mDevice;
    private boolean mLogging;

    public DeviceLoginImpl() {
        mTimeCounter = new TimeCounter();
        mTimeCounter.setTimeCallBack(new TimeCounter.ITimeCallBack() {
            @Override
            public void timeCallBack(int passTime) {
                if (!checkOnline() && passTime >= SF_LOGIN_TIMEOUT) {
                    finishLogin(EVENT_LOGIN_TIMEOUT, 0);
                }
            }
        });
    }

    /**
     * Stops any login running and starts one for the device.
     */
    public void startLogin(@NonNull SmartConfigDevicesInterface device) {
        stopLogin();
        mDevice = device;
        mLogging = true;

        int handle = Clib.jniPriorLogin(device.getSn());
        Log.SmartConfig.d("login dev, sn = %d, handle = %d", device.getSn(), handle);
        if (handle <= 0) {
            finishLogin(EVENT_LOGIN_FAILED, 0);
            return;
        }
        if (!checkOnline()) {
            mTimeCounter.start();
        }
    }

    public void stopLogin() {
        mTimeCounter.stop();
        mLogging = false;
    }

    public boolean isLogging() {
        return mLogging;
    }

    private boolean checkOnline() {
        DevInfoInterface info = mDevice.getDevInterface();
        if (info != null && info.isOnline()) {
            finishLogin(EVENT_LOGIN_OK, info.getHandle());
            return true;
        }
        return false;
    }

    private void finishLogin(int event, int handle) {
        stopLogin();
        Log.SmartConfig.d("login dev end, sn = %d, event = %d", mDevice.getSn(), event);
        ShareData.sKitEventDispatcher.dispatchEvent(event, handle, 0);
    }
}
