package com.galmevo.kxmaircon.data;

import android.support.annotation.NonNull;

import com.galmevo.commonaircon.data.ClibCmacInfo;
import com.galmevo.kxmaircon.dev.KxmAirconDev;
import com.galmevo.wukit.data.ClibShortcutPower;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.data.WifiDevInfo;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevGenerator;
import com.galmevo.wukit.dev.DevInterface;

/**
 * The Wi-Fi aircon's info, filled by the native library: its state, the common aircon info, its
 * shortcut power timer and its timers.
 */
public class KxmAirconInfo extends WifiDevInfo {
    private static DevGenerator sDevGenerator = new DevGenerator() {
        @Override
        public DevInterface createDevInterface(DevInfoInterface info) {
            return new KxmAirconDev((KxmAirconInfo) info);
        }
    };

    public ClibKxmAirconStat mKxmStat;
    public ClibCmacInfo mCmacInfo;
    public boolean mIsSupportShortcutPower;
    public ClibShortcutPower mShortcutPower;
    public KxmAirconTimerInfo mTimerInfo;

    public static String[] memberSequence() {
        return new String[] {
                "mDigest", "mCommonInfo", "mKxmStat", "mCmacInfo", "mIsSupportShortcutPower",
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
        data.setData(isOnline() && mKxmStat != null && mKxmStat.isOnoff());
    }

    @Override
    public KxmAirconInfo clone() {
        KxmAirconInfo info = (KxmAirconInfo) super.clone();
        if (info == null) {
            return null;
        }
        try {
            info.mKxmStat = mKxmStat == null ? null : mKxmStat.clone();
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
     * @param handle the device handle
     * @param action control item, see {@link com.galmevo.kxmaircon.dev.IKxmAirconCtrl}
     * @param value  the control value
     */
    public static native int jniCtrlKxmAircon(int handle, byte action, byte value);

    /**
     * Shortcut power timer
     * @param enable true starts the timer, false cancels it
     * @param onOff  what the device does when it ends
     * @param time   seconds
     */
    public static native int jniSetShortcutPower(int handle, boolean enable, boolean onOff, int time);
}
