package com.galmevo.wuneng.impl;

/**
 * The data of a plug's pushed error: the low byte is the action that caused it, bit 8 whether
 * it switched the plug on.
 */
public class WunengAlarmInfo {
    private final byte mAction;
    private final boolean mOnOff;

    public WunengAlarmInfo(int errData) {
        mAction = (byte) (errData & 0xFF);
        mOnOff = (errData & 0x100) != 0;
    }

    public byte getAction() {
        return mAction;
    }

    public boolean isOnOff() {
        return mOnOff;
    }
}
