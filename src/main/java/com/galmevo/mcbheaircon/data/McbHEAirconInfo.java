/*
 * Holds one HE aircon sub-device's state and builds its HEAirconSlave device object. It reports
 * the device as a temperature-control appliance. While the device is unbound, the appliance data
 * is left untouched; otherwise it is set true only when the device is both online and powered.
 */
package com.galmevo.mcbheaircon.data;

import android.support.annotation.NonNull;

import com.galmevo.mcbgw.data.McbSlaveInfo;
import com.galmevo.mcbheaircon.dev.HEAirconSlave;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevInterface;

/**
 * The HE aircon's (gateway sub-device) info: its power state.
 */
public class McbHEAirconInfo extends McbSlaveInfo {
    /** Power state */
    public boolean mOnoff;

    public static String[] memberSequence() {
        // Lists the copied fields in this order: the inherited mDigest and mCommonInfo first, then
        // mOnoff.
        return new String[] { "mDigest", "mCommonInfo", "mOnoff" };
    }

    @Override
    public McbHEAirconInfo clone() {
        // mOnoff is a primitive, so the superclass clone needs nothing extra for it.
        return (McbHEAirconInfo) super.clone();
    }

    @Override
    public DevInterface createDevInterface() {
        return new HEAirconSlave(this);
    }

    @NonNull
    @Override
    public DevAppliType getDevAppliType() {
        return DevAppliType.TEMP_CONTROL;
    }

    @Override
    public void getDevAppliTypeData(@NonNull DevAppliTypeData data) {
        if (isUnbindStat()) {
            return;
        }
        data.setData(isOnline() && mOnoff);
    }
}
