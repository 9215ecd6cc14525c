package com.galmevo.lkaircon.data;

import android.support.annotation.NonNull;

import com.galmevo.commonaircon.data.ClibCmacInfo;
import com.galmevo.kxmaircon.data.KxmAirconTimerInfo;
import com.galmevo.lkaircon.dev.LkAirconDev;
import com.galmevo.wukit.data.ClibShortcutPower;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.data.WifiDevInfo;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevGenerator;
import com.galmevo.wukit.dev.DevInterface;

/**
 * The Wi-Fi aircon's info, filled by the native library: its state, the common aircon info (24
 * hour records), its shortcut power timer and its timers.
 */
public class LkAirconInfo extends WifiDevInfo {
    private static DevGenerator sDevGenerator = new DevGenerator() {
        @Override
        public DevInterface createDevInterface(DevInfoInterface info) {
            return new LkAirconDev((LkAirconInfo) info);
        }
    };

    public ClibLkAirconStat mLkStat;
    public ClibCmacInfo mCmacInfo;
    public boolean mIsSupportShortcutPower;
    public ClibShortcutPower mShortcutPower;
    /** on/off timers, the same kind as the other Wi-Fi aircon's */
    public KxmAirconTimerInfo mTimerInfo;

    public static String[] memberSequence() {
        return new String[] {
                "mDigest", "mCommonInfo", "mLkStat", "mCmacInfo", "mIsSupportShortcutPower",
                "mShortcutPower", "mTimerInfo"
        };
    }

    public static void setDevGenerator(DevGenerator generator) {
        sDevGenerator = generator;
    }

    @Override
    public DevInterface createDevInterface() {
        return sDevGenerator.createDevInterface(this);
    }

    @NonNull
    @Override
    public DevAppliType getDevAppliType() {
        return DevAppliType.TEMP_CONTROL;
    }

    @Override
    public void getDevAppliTypeData(@NonNull DevAppliTypeData data) {
        data.setData(isOnline() && mLkStat != null && mLkStat.isOnoff());
    }

    @Override
    public LkAirconInfo clone() {
        LkAirconInfo info = (LkAirconInfo) super.clone();
        if (info == null) {
            return null;
        }
        try {
            info.mLkStat = mLkStat == null ? null : mLkStat.clone();
            info.mCmacInfo = mCmacInfo == null ? null : mCmacInfo.clone();
            info.mShortcutPower = mShortcutPower == null ? null : mShortcutPower.clone();
            info.mTimerInfo = mTimerInfo == null ? null : mTimerInfo.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Aircon control
     * @param action control item, see {@link com.galmevo.lkaircon.dev.ILkAirconCtrl}
     */
    public static native int jniCtrlLkAircon(int handle, byte action, int value);

    /**
     * Shortcut power timer
     * @param enable true starts the timer, false cancels it
     * @param onOff  what the device does when it ends
     * @param time   seconds
     */
    public static native int jniSetShortcutPower(int handle, boolean enable, boolean onOff, int time);
}
