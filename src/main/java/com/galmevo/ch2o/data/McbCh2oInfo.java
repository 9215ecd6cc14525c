/*
 * Gateway sub-device record for the formaldehyde sensor. clone deep-copies the formaldehyde data
 * and the common alarm info. createDevInterface wraps the record in McbCh2oSlave. The device is
 * filed as a security appliance, with its online state as the appliance data.
 */
package com.galmevo.ch2o.data;

import android.support.annotation.NonNull;

import com.galmevo.alarm.data.ClibMcbCommAlarmInfo;
import com.galmevo.ch2o.dev.McbCh2oSlave;
import com.galmevo.mcbgw.data.McbSlaveInfo;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevInterface;

/**
 * Gateway sub-device: formaldehyde sensor
 */
public class McbCh2oInfo extends McbSlaveInfo {
    /** Formaldehyde data */
    public ClibCh2oInfo mCh2oInfo;
    /** Sub-device common alarm */
    public ClibMcbCommAlarmInfo mCommAlarmInfo;
    /** Whether it is a macbee v2 device (history queried the v2 way) */
    public boolean mIsMacbeeV2;
    /** Whether history can be queried by index */
    public boolean mIsHisIndex;

    public static String[] memberSequence() {
        // mDigest and mCommonInfo are not declared here, so they come from McbSlaveInfo and are
        // listed ahead of this class's own fields.
        return new String[] { "mDigest", "mCommonInfo", "mCh2oInfo", "mCommAlarmInfo", "mIsMacbeeV2",
                "mIsHisIndex" };
    }

    public boolean isSupportMacbeeV2() {
        return mIsMacbeeV2;
    }

    public boolean isSupportHisIndex() {
        return mIsHisIndex;
    }

    @Override
    public McbCh2oInfo clone() {
        McbCh2oInfo info = (McbCh2oInfo) super.clone();
        try {
            info.mCh2oInfo = (mCh2oInfo == null) ? null : mCh2oInfo.clone();
            info.mCommAlarmInfo = (mCommAlarmInfo == null) ? null : mCommAlarmInfo.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return info;
    }

    @Override
    public DevInterface createDevInterface() {
        return new McbCh2oSlave(this);
    }

    @NonNull
    @Override
    public DevAppliType getDevAppliType() {
        return DevAppliType.SECURITY;
    }

    @Override
    public void getDevAppliTypeData(@NonNull DevAppliTypeData data) {
        // An unbound device leaves the data untouched.
        if (isUnbindStat()) return;

        data.setData(isOnline());
    }
}
