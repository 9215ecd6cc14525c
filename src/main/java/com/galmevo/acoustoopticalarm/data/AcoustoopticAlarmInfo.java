/*
 * Holds one acousto-optic alarm's state as plain public fields. `memberSequence` names those
 * fields, and `clone` deep-copies the two nested objects. The info object also creates its
 * `AcoustoopticAlarmSlave` and reports the device as a security device whose overview data is its
 * online flag.
 */
package com.galmevo.acoustoopticalarm.data;

import android.support.annotation.NonNull;

import com.galmevo.acoustoopticalarm.dev.AcoustoopticAlarmSlave;
import com.galmevo.alarm.data.ClibMcbCommAlarmInfo;
import com.galmevo.comm.light.data.element.LightRgb;
import com.galmevo.mcbgw.data.McbSlaveInfo;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevInterface;

/**
 * Gateway sub-device: acousto-optic alarm
 */
public class AcoustoopticAlarmInfo extends McbSlaveInfo {
    /** Whether the alarm is on */
    public boolean mIsAlarming;
    /** Whether the light is on */
    public boolean mIsLightOn;
    /** Alarm duration, seconds */
    public int mAlarmDuration;
    /** Alarm volume level */
    public byte mVolume;
    /** Sub-device common alarm */
    public ClibMcbCommAlarmInfo mCommAlarmInfo;
    /** Light mode: 0 plain colour, else a flash scene */
    public byte mLightModeId;
    /** Light colour and brightness */
    public LightRgb mLightRgb;

    public static String[] memberSequence() {
        // Inherited `mDigest` and `mCommonInfo` come first, then this class's fields in
        // declaration order; each string must match a field name exactly.
        return new String[] { "mDigest", "mCommonInfo", "mIsAlarming", "mIsLightOn", "mAlarmDuration",
                "mVolume", "mCommAlarmInfo", "mLightModeId", "mLightRgb" };
    }

    @Override
    public AcoustoopticAlarmInfo clone() {
        // `super.clone()` copies references, so the next two lines swap in copies of the nested
        // objects; without them the copy would share them with this object.
        AcoustoopticAlarmInfo info = (AcoustoopticAlarmInfo) super.clone();
        try {
            info.mCommAlarmInfo = (mCommAlarmInfo == null) ? null : mCommAlarmInfo.clone();
            info.mLightRgb = (mLightRgb == null) ? null : mLightRgb.clone();
        } catch (CloneNotSupportedException e) {
            // If a nested clone throws, the error is only printed and `info` is still returned;
            // any field not yet replaced still points at this object's instance.
            e.printStackTrace();
        }
        return info;
    }

    @Override
    public DevInterface createDevInterface() {
        return new AcoustoopticAlarmSlave(this);
    }

    @NonNull
    @Override
    public DevAppliType getDevAppliType() {
        return DevAppliType.SECURITY;
    }

    @Override
    public void getDevAppliTypeData(@NonNull DevAppliTypeData data) {
        // While unbound, `data` is left untouched.
        if (isUnbindStat()) return;

        data.setData(isOnline());
    }
}
