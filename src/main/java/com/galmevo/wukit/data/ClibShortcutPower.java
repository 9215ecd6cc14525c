package com.galmevo.wukit.data;

/**
 * <p>快捷定时开关机的状态.</p>
 * The device turns itself on or off (mOnOff) when the set time (mTime) has run out; mRemainTime
 * is what is left of it while the timer is on.
 */
public class ClibShortcutPower implements Cloneable {
    public boolean     mEnable;        // 快捷定时是否开启
    public boolean     mOnOff;         // 到时后开机(true)或关机(false)
    public int         mTime;          // 设定的定时时长
    public int         mRemainTime;    // 剩余时间

    public static String[] memberSequence() {
        return new String[] {"mEnable", "mOnOff", "mTime", "mRemainTime"};
    }

    @Override
    public ClibShortcutPower clone() throws CloneNotSupportedException {
        return (ClibShortcutPower) super.clone();
    }

    public boolean isEnable() {
        return mEnable;
    }

    public boolean isOnOff() {
        return mOnOff;
    }

    public int getTime() {
        return mTime;
    }

    public int getRemainTime() {
        return mRemainTime;
    }
}
