package com.galmevo.wukit.smartconfig.way;

import android.support.annotation.NonNull;

import com.galmevo.wukit.data.ClibSmartConfigSsidInfo;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.tools.Log;

/**
 * One way of handing the router's SSID and password to a device waiting to be configured. The
 * native library sends them for the config time; the run then waits for the device to show up
 * until the duration (config time plus waiting time) is over.
 */
public abstract class BaseConfigImpl {
    private String mName;
    private byte[] mSsid;
    private String mPassword;
    private int mConfigTime;
    private int mWaitingTime;
    private boolean mSending;

    protected BaseConfigImpl(@NonNull String name, int configTime, int waitingTime) {
        mName = name;
        mConfigTime = configTime;
        mWaitingTime = waitingTime;
    }

    /**
     * Starts the library's sending; returns the library's code, mapped, 0 on success.
     */
    protected abstract int doStartSend(@NonNull String password, @NonNull ClibSmartConfigSsidInfo ssidInfo);

    /**
     * The library's sending of either way ends here.
     */
    private static native int jniStopSmartConfig();

    @NonNull
    public String getName() {
        return mName;
    }

    /**
     * ssid is given as the raw bytes to send, since the router's charset may differ from the
     * phone's.
     */
    public void setWifiSsidAndPwd(byte[] ssid, String password) {
        mSsid = ssid;
        mPassword = password;
    }

    /**
     * Both in seconds: how long the SSID is sent, then how long to wait for the device.
     */
    public void setConfigTime(int configTime, int waitingTime) {
        mConfigTime = configTime;
        mWaitingTime = waitingTime;
    }

    public int getConfigTime() {
        return mConfigTime;
    }

    /**
     * Seconds the whole run lasts.
     */
    public int getDurationTime() {
        return mConfigTime + mWaitingTime;
    }

    /**
     * Whether a device newly seen on the LAN after passTime seconds can be the configured one.
     */
    public boolean isDeviceReady(int passTime) {
        return true;
    }

    /**
     * @return 0 on success, else a {@link KitRs} code
     */
    public int startSend() {
        stopSend();
        ClibSmartConfigSsidInfo ssidInfo = new ClibSmartConfigSsidInfo();
        ssidInfo.mSsid = mSsid != null ? mSsid : new byte[0];
        int ret = doStartSend(mPassword != null ? mPassword : "", ssidInfo);
        mSending = ret == 0;
        Log.SmartConfig.d("start config %s, ret = %d", mName, ret);
        return ret;
    }

    /**
     * Does nothing when not sending.
     */
    public void stopSend() {
        if (mSending) {
            mSending = false;
            int ret = KitRs.clibRsMap(jniStopSmartConfig());
            Log.SmartConfig.d("stop config %s, ret = %d", mName, ret);
            onSendStopped();
        }
    }

    /**
     * Called once the library stopped sending.
     */
    protected void onSendStopped() {
    }
}
