package com.galmevo.mnwk.data;

/**
 * 小悟空校正参数: the settings the settings page shows and changes, filled by the native library.
 */
public class ClibMcbWkAdjust implements Cloneable {
    /** 新功能版本：支持历史记录、红外重发次数与校正延时 */
    public boolean mNewFunctionVer;
    /** 红外重发次数 */
    public byte mIrRetryCount;
    /** 红外校正延时，单位秒，0为默认 */
    public short mIrAdjustDelay;
    public boolean mSupportIrSyncCtrl;
    /** 遥控器同步 */
    public boolean mIrSyncCtrl;
    public boolean mSupportShockCtrl;
    /** 震动同步空调状态 */
    public boolean mShockCtrl;
    /** 灯模式：1 智能，2 关闭，3 常亮 */
    public byte mLedMode;
    /** 单向红外 */
    public boolean mIrOneWay;
    public boolean mSupportAutoCheck;
    /** 自动检查控制结果为失败 */
    public boolean mAutoCheckFailed;
    /** 地址 1~16 */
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
