/*
 * Holds the state of one body sensor under a gateway: the sensor state, the alarm interval and the
 * common alarm, read in memberSequence() order. clone() gives each structure its own copy. The
 * other overrides supply the slave object, the security category and the online state.
 */
package com.galmevo.mcbbodysensor.data;

import android.support.annotation.NonNull;

import com.galmevo.alarm.data.ClibMcbCommAlarmInfo;
import com.galmevo.mcbbodysensor.dev.BodySensorSlave;
import com.galmevo.mcbgw.data.McbSlaveInfo;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevInterface;

/**
 * Gateway sub-device: body sensor
 */
public class BodySensorInfo extends McbSlaveInfo {
    /** Sensor state */
    public ClibHumanSensor mSensor;
    /** Alarm interval */
    public ClibAlarmTime mAlarmTime;
    /** Sub-device common alarm */
    public ClibMcbCommAlarmInfo mCommAlarmInfo;

    public static String[] memberSequence() {
        // The list has five names. The first two are not declared in this class, and the last
        // three are its own fields in declaration order.
        return new String[] { "mDigest", "mCommonInfo", "mSensor", "mAlarmTime", "mCommAlarmInfo" };
    }

    /**
     * Whether hotel RCU is supported
     */
    public boolean isSupportHotelRcu() {
        // Returns false while the sensor state has not been filled.
        return mSensor != null && mSensor.mSupportRcu;
    }

    @Override
    public BodySensorInfo clone() {
        BodySensorInfo info = (BodySensorInfo) super.clone();
        try {
            info.mSensor = (mSensor == null) ? null : mSensor.clone();
            info.mAlarmTime = (mAlarmTime == null) ? null : mAlarmTime.clone();
            info.mCommAlarmInfo = (mCommAlarmInfo == null) ? null : mCommAlarmInfo.clone();
        } catch (CloneNotSupportedException e) {
            // The failure is only printed and the copy is still returned. Any structure after the
            // failing one is left as super.clone() produced it.
            e.printStackTrace();
        }
        return info;
    }

    @Override
    public DevInterface createDevInterface() {
        return new BodySensorSlave(this);
    }

    @NonNull
    @Override
    public DevAppliType getDevAppliType() {
        return DevAppliType.SECURITY;
    }

    @Override
    public void getDevAppliTypeData(@NonNull DevAppliTypeData data) {
        // An unbound sensor leaves data as it was. Otherwise the only data set is whether the
        // sensor is online.
        if (isUnbindStat()) return;

        data.setData(isOnline());
    }
}
