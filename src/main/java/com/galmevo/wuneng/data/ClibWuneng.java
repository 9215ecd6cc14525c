/*
 * Holds a plug's state as plain public fields, copied in from native code in the order
 * memberSequence gives. Getters expose them, and setters cover the two light modes and the
 * power-cut action. clone gives each copy its own message config.
 */
package com.galmevo.wuneng.data;

import com.galmevo.wukit.data.ClibMsgConfig;

/**
 * 插座状态: on/off, the LED (display) and relay light modes (0 off, 1 on, 2 smart), the push
 * config and what the plug does after a power cut (1 keep, 2 off).
 */
public class ClibWuneng implements Cloneable {
    public boolean mValid;
    public boolean mOnoff;
    public boolean mSupportLedCtrl;
    public boolean mSupportLed2Ctrl;
    public byte mLedOnOff;
    public byte mLed2OnOff;
    public boolean mSupportMsgConfig;
    public ClibMsgConfig mMsgConfig;
    public boolean mSupportRebootAction;
    public byte mRebootActionType;

    /**
     * The names must match the fields exactly, in the order of the native copy; a new field needs
     * its name added here as well.
     */
    public static String[] memberSequence() {
        return new String[]{"mValid", "mOnoff", "mSupportLedCtrl", "mSupportLed2Ctrl", "mLedOnOff",
                "mLed2OnOff", "mSupportMsgConfig", "mMsgConfig", "mSupportRebootAction", "mRebootActionType"};
    }

    public boolean isValid() {
        return mValid;
    }

    public boolean isOnoff() {
        return mOnoff;
    }

    public boolean isSupportLedCtrl() {
        return mSupportLedCtrl;
    }

    public boolean isSupportLed2Ctrl() {
        return mSupportLed2Ctrl;
    }

    public byte getLedOnOff() {
        return mLedOnOff;
    }

    /**
     * Changes only this object; nothing here sends the mode to the plug.
     */
    public void setLedOnOff(byte onOff) {
        mLedOnOff = onOff;
    }

    public byte getLed2OnOff() {
        return mLed2OnOff;
    }

    public void setLed2OnOff(byte onOff) {
        mLed2OnOff = onOff;
    }

    public boolean isSupportMsgConfig() {
        return mSupportMsgConfig;
    }

    public ClibMsgConfig getMsgConfig() {
        return mMsgConfig;
    }

    public boolean isSupportRebootAction() {
        return mSupportRebootAction;
    }

    public byte getRebootActionType() {
        return mRebootActionType;
    }

    public void setRebootActionType(byte type) {
        mRebootActionType = type;
    }

    @Override
    public ClibWuneng clone() throws CloneNotSupportedException {
        ClibWuneng wuneng = (ClibWuneng) super.clone();
        wuneng.mMsgConfig = mMsgConfig == null ? null : mMsgConfig.clone();
        return wuneng;
    }
}
