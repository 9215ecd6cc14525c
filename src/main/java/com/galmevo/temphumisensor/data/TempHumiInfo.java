package com.galmevo.temphumisensor.data;

import android.support.annotation.NonNull;

import com.galmevo.alarm.data.ClibMcbCommAlarmInfo;
import com.galmevo.mcbgw.data.McbSlaveInfo;
import com.galmevo.temphumisensor.dev.TempHumiSlave;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevInterface;

/**
 * 网关子设备－温湿度传感器
 */
public class TempHumiInfo extends McbSlaveInfo {
    /** 当前温湿度 */
    public ClibTempHumi mTempHumi;
    /** 最近24小时的温湿度，每两小时一个，下标0为最近 */
    public ClibChartData[] mHisDatas;
    /** 子设备通用告警 */
    public ClibMcbCommAlarmInfo mCommAlarmInfo;

    public static String[] memberSequence() {
        return new String[] { "mDigest", "mCommonInfo", "mTempHumi", "mHisDatas", "mCommAlarmInfo" };
    }

    @Override
    public TempHumiInfo clone() {
        TempHumiInfo info = (TempHumiInfo) super.clone();
        try {
            info.mTempHumi = (mTempHumi == null) ? null : mTempHumi.clone();
            if (mHisDatas != null) {
                info.mHisDatas = mHisDatas.clone();
                for (int i = 0; i < mHisDatas.length; i++) {
                    info.mHisDatas[i] = (mHisDatas[i] == null) ? null : mHisDatas[i].clone();
                }
            }
            info.mCommAlarmInfo = (mCommAlarmInfo == null) ? null : mCommAlarmInfo.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return info;
    }

    @Override
    public DevInterface createDevInterface() {
        return new TempHumiSlave(this);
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
