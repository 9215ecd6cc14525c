/*
 * Holds one temperature/humidity sub-device's data as the native library fills it, in the field
 * order memberSequence gives. It adds the current reading, the 24-hour history and the common
 * alarm to the gateway sub-device fields. clone also copies the objects in these three fields, and
 * createDevInterface wraps the info in a TempHumiSlave. The appliance-type methods file the device
 * under security and report its online state.
 */
package com.galmevo.temphumisensor.data;

import android.support.annotation.NonNull;

import com.galmevo.alarm.data.ClibMcbCommAlarmInfo;
import com.galmevo.mcbgw.data.McbSlaveInfo;
import com.galmevo.temphumisensor.dev.TempHumiSlave;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevInterface;

/**
 * Gateway sub-device: temperature/humidity sensor
 */
public class TempHumiInfo extends McbSlaveInfo {
    /** Current temperature and humidity */
    public ClibTempHumi mTempHumi;
    /** Temperature and humidity of the last 24 hours, one per two hours, index 0 newest */
    public ClibChartData[] mHisDatas;
    /** Sub-device common alarm */
    public ClibMcbCommAlarmInfo mCommAlarmInfo;

    public static String[] memberSequence() {
        // Names must match the fields in the order the native side writes them; mDigest and
        // mCommonInfo come from McbSlaveInfo.
        return new String[] { "mDigest", "mCommonInfo", "mTempHumi", "mHisDatas", "mCommAlarmInfo" };
    }

    @Override
    public TempHumiInfo clone() {
        TempHumiInfo info = (TempHumiInfo) super.clone();
        try {
            info.mTempHumi = (mTempHumi == null) ? null : mTempHumi.clone();
            if (mHisDatas != null) {
                // An array clone copies only references, so the loop replaces each element with
                // its own clone; null elements stay null.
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
        // An unbound sub-device leaves data untouched; otherwise only the online flag is set.
        if (isUnbindStat()) return;

        data.setData(isOnline());
    }
}
