/*
 * Info for one fresh-air floor heater behind a gateway. It adds state, smart temperature, shortcut
 * power and timers to McbSlaveInfo, creates McbLHAirconSlave as its control object, and reports
 * itself as a temperature-control appliance.
 */
package com.galmevo.lhaircon.data;

import android.support.annotation.NonNull;

import com.galmevo.commonaircon.data.ClibCmacSCT;
import com.galmevo.lhaircon.dev.McbLHAirconSlave;
import com.galmevo.mcbgw.data.McbSlaveInfo;
import com.galmevo.wukit.data.ClibShortcutPower;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevInterface;

/**
 * Fresh-air floor heater (gateway sub-device) info: its state, smart temperature control, shortcut
 * power and timers.
 */
public class McbLHAirconInfo extends McbSlaveInfo {
    public ClibLHAirconStat mStat;
    public ClibCmacSCT mSmartTemp;
    public boolean mIsSupportShortcutPower;
    public ClibShortcutPower mShortcutPower;
    public ClibLHAirconTimerInfo mTimerInfo;

    public static String[] memberSequence() {
        // Inherited mDigest and mCommonInfo come first, then this class's fields in declaration
        // order.
        return new String[] { "mDigest", "mCommonInfo", "mStat", "mSmartTemp",
                "mIsSupportShortcutPower", "mShortcutPower", "mTimerInfo" };
    }

    @Override
    public McbLHAirconInfo clone() {
        McbLHAirconInfo info = (McbLHAirconInfo) super.clone();
        // mStat, mShortcutPower and mTimerInfo are cloned. If one throws, the trace is printed and
        // the copy is still returned, with the remaining fields as super.clone left them.
        try {
            info.mStat = mStat == null ? null : mStat.clone();
            info.mShortcutPower = mShortcutPower == null ? null : mShortcutPower.clone();
            info.mTimerInfo = mTimerInfo == null ? null : mTimerInfo.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return info;
    }

    @Override
    public DevInterface createDevInterface() {
        return new McbLHAirconSlave(this);
    }

    @NonNull
    @Override
    public DevAppliType getDevAppliType() {
        return DevAppliType.TEMP_CONTROL;
    }

    @Override
    public void getDevAppliTypeData(@NonNull DevAppliTypeData data) {
        // An unbound device leaves data untouched; otherwise it counts as on only when online with
        // a state whose mOnoff is true.
        if (isUnbindStat()) {
            return;
        }
        data.setData(isOnline() && mStat != null && mStat.mOnoff);
    }
}
