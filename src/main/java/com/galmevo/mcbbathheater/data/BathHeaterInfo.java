/*
 * Device info for the bath heater sub-device: it extends the gateway slave info with the heater
 * state, copies that state on clone, builds a BathHeaterSlave as its device interface and counts
 * as an appliance.
 */
package com.galmevo.mcbbathheater.data;

import android.support.annotation.NonNull;

import com.galmevo.mcbbathheater.dev.BathHeaterSlave;
import com.galmevo.mcbgw.data.McbSlaveInfo;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevInterface;

/**
 * Gateway sub-device: bath heater
 */
public class BathHeaterInfo extends McbSlaveInfo {
    public ClibBathHeaterStat mStat;

    public static String[] memberSequence() {
        return new String[]{"mDigest", "mCommonInfo", "mStat"};
    }

    @Override
    public BathHeaterInfo clone() {
        BathHeaterInfo info = (BathHeaterInfo) super.clone();
        try {
            // Gives the clone its own stat object; if copying throws, the trace is printed and the
            // clone keeps the mStat that super.clone left in it.
            info.mStat = mStat == null ? null : mStat.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return info;
    }

    @Override
    public DevInterface createDevInterface() {
        return new BathHeaterSlave(this);
    }

    @NonNull
    @Override
    public DevAppliType getDevAppliType() {
        return DevAppliType.APPLIANCE;
    }

    @Override
    public void getDevAppliTypeData(@NonNull DevAppliTypeData data) {
        data.setData(isOnline());
    }
}
