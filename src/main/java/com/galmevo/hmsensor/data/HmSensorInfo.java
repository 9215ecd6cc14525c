package com.galmevo.hmsensor.data;

import android.support.annotation.NonNull;

import com.galmevo.alarm.data.ClibMcbCommAlarmInfo;
import com.galmevo.mcbgw.data.McbSlaveInfo;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevGenerator;
import com.galmevo.wukit.dev.DevInterface;

/**
 * Info of an alarm sensor sub-device (shared by the gas, CO and similar sensors).
 * Each sensor module hands in the generator that makes its own slave from this info.
 */
public class HmSensorInfo extends McbSlaveInfo {
    /** Makes the sensor sub-device */
    private final DevGenerator mDevGenerator;

    /** Alarm state: 1 alarm, 0 safe */
    public byte mAlarm;
    /** Battery level */
    public byte mBattery;
    /** Sub-device common alarm */
    public ClibMcbCommAlarmInfo mCommAlarmInfo;

    public HmSensorInfo(@NonNull DevGenerator devGenerator) {
        mDevGenerator = devGenerator;
    }

    public static String[] memberSequence() {
        return new String[] { "mDigest", "mCommonInfo", "mAlarm", "mBattery", "mCommAlarmInfo" };
    }

    @Override
    public HmSensorInfo clone() {
        HmSensorInfo info = (HmSensorInfo) super.clone();
        try {
            info.mCommAlarmInfo = (mCommAlarmInfo == null) ? null : mCommAlarmInfo.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return info;
    }

    @Override
    public DevInterface createDevInterface() {
        return mDevGenerator.createDevInterface(this);
    }

    @NonNull
    @Override
    public DevAppliType getDevAppliType() {
        return DevAppliType.SECURITY;
    }

    @Override
    public void getDevAppliTypeData(@NonNull DevAppliTypeData data) {
        if (isUnbindStat()) return;

        data.setData(isOnline());
    }
}
