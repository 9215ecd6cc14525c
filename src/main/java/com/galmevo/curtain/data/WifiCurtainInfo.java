/*
 * Holds a Wi-Fi curtain's curtain data and its open and close timers, and builds a WifiCurtainDev
 * around itself. clone copies both members so the copy is separate. The curtain counts as on while
 * it is online and its position is above 0.
 */
package com.galmevo.curtain.data;

import android.support.annotation.NonNull;

import com.galmevo.curtain.dev.WifiCurtainDev;
import com.galmevo.timer.data.OnoffTimerInfo;
import com.galmevo.wukit.data.WifiDevInfo;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevInterface;

/**
 * Wi-Fi curtain: its state and its open (on) and close (off) timers.
 */
public class WifiCurtainInfo extends WifiDevInfo {
    public ClibCurtain mCurtain;
    public OnoffTimerInfo mCurtainTimer;

    /**
     * Field names in a fixed order, the inherited mDigest and mCommonInfo first; each must match a
     * field name.
     */
    public static String[] memberSequence() {
        return new String[]{"mDigest", "mCommonInfo", "mCurtain", "mCurtainTimer"};
    }

    @Override
    public WifiCurtainInfo clone() {
        // super.clone shares the members, so the curtain and the timer are cloned one by one.
        WifiCurtainInfo info = (WifiCurtainInfo) super.clone();
        try {
            info.mCurtain = mCurtain == null ? null : mCurtain.clone();
            info.mCurtainTimer = mCurtainTimer == null ? null : mCurtainTimer.clone();
        } catch (CloneNotSupportedException e) {
            // The exception is only printed; a member not yet replaced stays shared with the
            // original.
            e.printStackTrace();
        }
        return info;
    }

    @Override
    public DevInterface createDevInterface() {
        return new WifiCurtainDev(this);
    }

    @NonNull
    @Override
    public DevAppliType getDevAppliType() {
        return DevAppliType.APPLIANCE;
    }

    @Override
    public void getDevAppliTypeData(@NonNull DevAppliTypeData data) {
        // Online and open, for example 50 percent, gives true; offline or 0 percent gives false.
        data.setData(isOnline() && mCurtain != null && mCurtain.isOpen());
    }
}
