package com.galmevo.acoustoopticalarm.data;

import android.support.annotation.NonNull;

import com.galmevo.acoustoopticalarm.dev.AcoustoopticAlarmSlave;
import com.galmevo.alarm.data.ClibMcbCommAlarmInfo;
import com.galmevo.mcbgw.data.McbSlaveInfo;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevInterface;

/**
 * 网关子设备－声光报警器
 */
public class AcoustoopticAlarmInfo extends McbSlaveInfo {
    /** 是否正在报警 */
    public boolean mIsAlarming;
    /** 灯光是否打开 */
    public boolean mIsLightOn;
    /** 报警时长，单位秒 */
    public int mAlarmDuration;
    /** 报警音量等级 */
    public byte mVolume;
    /** 子设备通用告警 */
    public ClibMcbCommAlarmInfo mCommAlarmInfo;

    public static String[] memberSequence() {
        return new String[] { "mDigest", "mCommonInfo", "mIsAlarming", "mIsLightOn", "mAlarmDuration",
                "mVolume", "mCommAlarmInfo" };
    }

    @Override
    public AcoustoopticAlarmInfo clone() {
        AcoustoopticAlarmInfo info = (AcoustoopticAlarmInfo) super.clone();
        try {
            info.mCommAlarmInfo = (mCommAlarmInfo == null) ? null : mCommAlarmInfo.clone();
        } catch (CloneNotSupportedException e) {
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
        if (isUnbindStat()) return;

        data.setData(isOnline());
    }
}
