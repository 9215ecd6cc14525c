package com.galmevo.wukit.smartconfig;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.data.ProbeDevInfo;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.smartconfig.login.DeviceLoginImpl;
import com.galmevo.wukit.smartconfig.way.BaseConfigImpl;
import com.galmevo.wukit.tools.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * Runs one configuration way at a time and reports on handle 0 with app events:
 * {@link #EVENT_CONFIG_OK} with the device's handle, {@link #EVENT_CONFIG_FAILED},
 * {@link #EVENT_CONFIG_LOGIN} while the found device is logged in to,
 * {@link #EVENT_CONFIG_TIMER} each second with the seconds left as its error argument, and
 * {@link #EVENT_CONFIG_TIMEOUT} when the way ran out of time.
 * The configured device is the first device that turns up on the LAN during the run and was not
 * there when it started.
 */
public class SmartConfigHelper implements KitEventHandler {
    public static final int EVENT_CONFIG_OK = 301;
    public static final int EVENT_CONFIG_FAILED = 302;
    public static final int EVENT_CONFIG_LOGIN = 303;
    public static final int EVENT_CONFIG_TIMER = 304;
    public static final int EVENT_CONFIG_TIMEOUT = 305;

    private BaseConfigImpl mCurConfig;
    private DeviceLoginImpl mLoginImpl;
    private SmartConfigDevicesInterface mConfigDevice;
    private TimeCounter mTimeCounter;
    /** 开始配置时已在局域网中的设备 */
    private Set<Long> mKnownSns = new HashSet<>();
    private boolean mWaitLogin;

    public SmartConfigHelper() {
        mTimeCounter = new TimeCounter();
        mTimeCounter.setTimeCallBack(new TimeCounter.ITimeCallBack() {
            @Override
            public void timeCallBack(int passTime) {
                onTimeTick(passTime);
            }
        });
    }

    /**
     * Without a login, success is reported as soon as the device is found.
     */
    public void setConfigLoginImpl(DeviceLoginImpl loginImpl) {
        mLoginImpl = loginImpl;
    }

    /**
     * Stops the current run and starts the way, which becomes the current one.
     */
    public void startConfig(@NonNull BaseConfigImpl config) {
        stopConfig();
        mCurConfig = config;
        mConfigDevice = null;

        mKnownSns.clear();
        for (ProbeDevInfo probe : ShareData.sDataManager.getProbeInfo()) {
            mKnownSns.add(probe.getSn());
        }

        int ret = config.startSend();
        if (ret != 0) {
            dispatch(EVENT_CONFIG_FAILED, 0, ret);
            return;
        }
        mTimeCounter.start();
    }

    /**
     * Stops the sending, the timer and a login this helper started. The way stays current.
     */
    public void stopConfig() {
        mTimeCounter.stop();
        if (mCurConfig != null) {
            mCurConfig.stopSend();
        }
        if (mWaitLogin) {
            mWaitLogin = false;
            ShareData.sKitEventDispatcher.unRegisterEvent(this);
            mLoginImpl.stopLogin();
        }
    }

    public boolean isCurrentConfig(String name) {
        return mCurConfig != null && mCurConfig.getName().equals(name);
    }

    /**
     * The device the last run found; null until one is found.
     */
    @Nullable
    public SmartConfigDevicesInterface getConfigDevice() {
        return mConfigDevice;
    }

    private void onTimeTick(int passTime) {
        if (passTime >= mCurConfig.getConfigTime()) {
            // Sending is over; the run keeps waiting for the device.
            mCurConfig.stopSend();
        }

        if (mCurConfig.isDeviceReady(passTime)) {
            for (ProbeDevInfo probe : ShareData.sDataManager.getProbeInfo()) {
                if (probe.getSn() != 0 && !mKnownSns.contains(probe.getSn())) {
                    onDeviceFound(probe.getSn());
                    return;
                }
            }
        }

        int leftTime = mCurConfig.getDurationTime() - passTime;
        dispatch(EVENT_CONFIG_TIMER, 0, Math.max(leftTime, 0));
        if (leftTime <= 0) {
            stopConfig();
            dispatch(EVENT_CONFIG_TIMEOUT, 0, 0);
        }
    }

    private void onDeviceFound(long sn) {
        Log.SmartConfig.d("config %s found dev, sn = %d", mCurConfig.getName(), sn);
        stopConfig();
        mConfigDevice = new SmartConfigWifiDeviceImpl(sn);

        if (mLoginImpl == null) {
            DevInfoInterface info = mConfigDevice.getDevInterface();
            dispatch(EVENT_CONFIG_OK, info != null ? info.getHandle() : 0, 0);
            return;
        }

        mWaitLogin = true;
        ShareData.sKitEventDispatcher.registerEvent(this, 0,
                DeviceLoginImpl.EVENT_LOGIN_OK, DeviceLoginImpl.EVENT_LOGIN_TIMEOUT + 1);
        dispatch(EVENT_CONFIG_LOGIN, 0, 0);
        mLoginImpl.startLogin(mConfigDevice);
    }

    /**
     * The login's outcome becomes the run's outcome.
     */
    @Override
    public void onKitEventReceived(int event, int handle, int err) {
        if (!mWaitLogin) {
            return;
        }
        mWaitLogin = false;
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
        if (event == DeviceLoginImpl.EVENT_LOGIN_OK) {
            dispatch(EVENT_CONFIG_OK, handle, 0);
        } else {
            dispatch(EVENT_CONFIG_FAILED, 0, err);
        }
    }

    private void dispatch(int event, int handle, int err) {
        ShareData.sKitEventDispatcher.dispatchEvent(event, handle, err);
    }
}
