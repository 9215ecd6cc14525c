package com.galmevo.mnwk.data;

/**
 * Mini wukong adjust settings: the settings the settings page shows and changes, filled by the
 * native library.
 */
public class ClibMcbWkAdjust implements Cloneable {
    /** New function version: history, IR resend count and adjust delay */
    public boolean mNewFunctionVer;
    /** IR resend count */
    public byte mIrRetryCount;
    /** IR adjust delay in seconds, 0 for the default */
    public short mIrAdjustDelay;
    public boolean mSupportIrSyncCtrl;
    /** Remote control sync */
    public boolean mIrSyncCtrl;
    public boolean mSupportShockCtrl;
    /** Sync the aircon state by vibration */
    public boolean mShockCtrl;
    /** Light mode: 1 smart, 2 off, 3 always on */
    public byte mLedMode;
    /** One-way IR */
    public boolean mIrOneWay;
    public boolean mSupportAutoCheck;
    /** The auto check found the control failed */
    public boolean mAutoCheckFailed;
    /** Address 1~16 */
    public byte mAddr;

    public static String[] memberSequence() {
        return new String[]{"mNewFunctionVer", "mIrRetryCount", "mIrAdjustDelay", "mSupportIrSyncCtrl",
                "mIrSyncCtrl", "mSupportShockCtrl", "mShockCtrl", "mLedMode", "mIrOneWay",
                "mSupportAutoCheck", "mAutoCheckFailed", "mAddr"};
    }

    @Override
    public ClibMcbWkAdjust clone() throws CloneNotSupportedException {
        return (ClibMcbWkAdjust) super.clone();
    }

    public boolean isSupportIrSyncCtrl() {
        return mSupportIrSyncCtrl;
    }

    public boolean isIrSyncCtrl() {
        return mIrSyncCtrl;
    }

    public void setIrSyncCtrl(boolean on) {
        mIrSyncCtrl = on;
    }

    public boolean isSupportShockCtrl() {
        return mSupportShockCtrl;
    }

    public boolean isShockCtrl() {
        return mShockCtrl;
    }

    public void setShockCtrl(boolean on) {
        mShockCtrl = on;
    }

    public byte getLedMode() {
        return mLedMode;
    }

    public void setLedMode(byte mode) {
        mLedMode = mode;
    }

    public boolean isIrOneWay() {
        return mIrOneWay;
    }

    public boolean isSupportAutoCheck() {
        return mSupportAutoCheck;
    }

    public byte getAddr() {
        return mAddr;
    }
}
