/*
 * Holds one four-in-one sensor's data. That covers its readings, the detect states, the common
 * alarm and the two history flags. The native copy fills the fields by the names in
 * memberSequence. clone also copies the alarm info. The info creates its McbMul4Slave and reports
 * the security appliance type, with only an online flag as its data.
 */
package com.galmevo.mul4.data;

import android.support.annotation.NonNull;

import com.galmevo.alarm.data.ClibMcbCommAlarmInfo;
import com.galmevo.mcbgw.data.McbSlaveInfo;
import com.galmevo.mul4.dev.McbMul4Slave;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevInterface;

/**
 * 网关子设备－四合一传感器：温度、湿度、噪音、二氧化碳读数，各项的告警状态（温湿度 1 过高、2 过低；噪音、
 * 二氧化碳 1 超标；0 正常）和子设备公共告警。
 */
public class McbMul4Info extends McbSlaveInfo {
    /** 温度（摄氏度） */
    public byte mTemp;
    /** 湿度（%） */
    public byte mHumi;
    /** 噪音（dB） */
    public byte mNoise;
    /** 二氧化碳（ppm） */
    public short mCo2;
    public byte mDetectTemp;
    public byte mDetectHumi;
    public byte mDetectNoise;
    public byte mDetectCo2;
    /** 子设备公共告警 */
    public ClibMcbCommAlarmInfo mCommAlarmInfo;
    /** 是否macbee v2设备（按v2方式查历史） */
    public boolean mIsMacbeeV2;
    /** 是否支持按索引查历史 */
    public boolean mIsHisIndex;

    /**
     * Field names in the order the native copy fills them, with the parent's mDigest and
     * mCommonInfo first. A new field must be added here in the matching place.
     */
    public static String[] memberSequence() {
        return new String[]{"mDigest", "mCommonInfo", "mTemp", "mHumi", "mNoise", "mCo2",
                "mDetectTemp", "mDetectHumi", "mDetectNoise", "mDetectCo2", "mCommAlarmInfo",
                "mIsMacbeeV2", "mIsHisIndex"};
    }

    public boolean isSupportMacbeeV2() {
        return mIsMacbeeV2;
    }

    public boolean isSupportHisIndex() {
        return mIsHisIndex;
    }

    @Override
    public McbMul4Info clone() {
        McbMul4Info info = (McbMul4Info) super.clone();
        try {
            // The alarm info is cloned on its own so the copy doesn't hold the same object. If
            // that throws, the trace is printed and the copy keeps whatever super.clone left in
            // the field.
            info.mCommAlarmInfo = mCommAlarmInfo == null ? null : mCommAlarmInfo.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return info;
    }

    @Override
    public DevInterface createDevInterface() {
        return new McbMul4Slave(this);
    }

    @NonNull
    @Override
    public DevAppliType getDevAppliType() {
        return DevAppliType.SECURITY;
    }

    @Override
    public void getDevAppliTypeData(@NonNull DevAppliTypeData data) {
        // An unbound device leaves data untouched. Otherwise only the online flag is set.
        if (isUnbindStat()) {
            return;
        }
        data.setData(isOnline());
    }
}
