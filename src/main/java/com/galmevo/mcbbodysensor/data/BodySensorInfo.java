package com.galmevo.mcbbodysensor.data;

import android.support.annotation.NonNull;

import com.galmevo.alarm.data.ClibMcbCommAlarmInfo;
import com.galmevo.mcbbodysensor.dev.BodySensorSlave;
import com.galmevo.mcbgw.data.McbSlaveInfo;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevInterface;

/**
 * 网关子设备－人体感应器
 */
public class BodySensorInfo extends McbSlaveInfo {
    /** 感应器状态 */
    public ClibHumanSensor mSensor;
    /** 报警间隔 */
    public ClibAlarmTime mAlarmTime;
    /** 子设备通用告警 */
    public ClibMcbCommAlarmInfo mCommAlarmInfo;

    public static String[] memberSequence() {
        return new String[] { "mDigest", "mCommonInfo", "mSensor", "mAlarmTime", "mCommAlarmInfo" };
    }

    /**
     * 是否支持酒店RCU
     */
    public boolean isSupportHotelRcu() {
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
        if (isUnbindStat()) return;

        data.setData(isOnline());
    }
}
