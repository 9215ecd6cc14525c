package com.galmevo.hmsensor.data;

import android.support.annotation.NonNull;

import com.galmevo.alarm.data.ClibMcbCommAlarmInfo;
import com.galmevo.mcbgw.data.McbSlaveInfo;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevGenerator;
import com.galmevo.wukit.dev.DevInterface;

/**
 * 报警类传感器子设备信息（燃气、一氧化碳等传感器共用）。
 * Each sensor module hands in the generator that makes its own slave from this info.
 */
public class HmSensorInfo extends McbSlaveInfo {
    /** 创建对应的传感器子设备 */
    private final DevGenerator mDevGenerator;

    /** 报警状态：1 报警，0 安全 */
    public byte mAlarm;
    /** 电池电量 */
    public byte mBattery;
    /** 子设备通用告警 */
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
