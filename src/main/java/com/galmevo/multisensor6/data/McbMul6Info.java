/*
 * Holds the state of a multi-sensor-6 gateway slave: device status, IR status, IR keys and common
 * alarm info. Device objects come from a static generator shared by all instances; setDevGenerator
 * replaces it, and createDevInterface uses whichever is current. clone deep-copies the nested
 * state, and the emergency warning reflects low battery in mDevStat.
 */
package com.galmevo.multisensor6.data;

import android.support.annotation.NonNull;

import com.galmevo.alarm.data.ClibMcbCommAlarmInfo;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.commonaircon.data.ClibCmacIrKey;
import com.galmevo.mcbgw.data.McbSlaveInfo;
import com.galmevo.multisensor6.dev.McbMul6Slave;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevGenerator;
import com.galmevo.wukit.dev.DevInterface;

public class McbMul6Info extends McbSlaveInfo{


    /**
     * By default this generator wraps the info in an McbMul6Slave; it is static, so a replacement
     * applies to every instance's later createDevInterface calls.
     */
    private static DevGenerator sDevGenerator = new DevGenerator() {
        @Override
        public DevInterface createDevInterface(DevInfoInterface devInfo) {
            return new McbMul6Slave((McbMul6Info) devInfo);
        }
    };


    /**
     * Returns the field names in a fixed order as a new array on each call.
     */
    public static String[] memberSequence() {
        return new String[] {
                "mDigest",
                "mCommonInfo",
                "mDevStat",
                "mIrStat",
                "mIrKeys",
                "mCommAlarmInfo"
        };
    }

    /**
     * 设置设备生成器
     *
     * @param devGenerator 设备生成器
     */
    public static void setDevGenerator(DevGenerator devGenerator) {
        sDevGenerator = devGenerator;
    }


    /**
     * 设备状态信息
     */
    public McbMul6Stat mDevStat;

    public McbMul6IrStat mIrStat;

    public ClibCmacIrKey[] mIrKeys;

    /**
     * 多功能传感器报警信息
     */
    public ClibMcbCommAlarmInfo mCommAlarmInfo;

    @Override
    public boolean checkLnkgSupportBit(int lnkgType) {
        // Returns false until a device status is present.
        return mDevStat != null && mDevStat.isTypeSupport(lnkgType);
    }

    @Override
    public McbMul6Info clone() {
        // super.clone copies references only, so the lines below replace each nested object with
        // its own copy; if CloneNotSupportedException occurs, the trace is printed and the partly
        // copied object is still returned.
        McbMul6Info newObj = (McbMul6Info) super.clone();
        try {
            newObj.mDevStat = mDevStat == null ? null : mDevStat.clone();
            newObj.mIrStat = mIrStat == null ? null : mIrStat.clone();
            if (mIrKeys != null) {
                newObj.mIrKeys = mIrKeys.clone();
                // Array clone copies only the element references, so each key is cloned one by
                // one.
                for(int i = 0; i < mIrKeys.length; i++) {
                    newObj.mIrKeys[i] = mIrKeys[i].clone();
                }
            }
            newObj.mCommAlarmInfo = mCommAlarmInfo == null ? null : mCommAlarmInfo.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return newObj;
    }

    @Override
    public DevInterface createDevInterface() {
        return sDevGenerator.createDevInterface(this);
    }

    @Override
    public boolean hasEmergencyInfo() {
        return true;
    }

    @Override
    public boolean isEmergencyWarning() {
        // With no status, a battery level of 0 is passed, and UiUtils decides whether that counts
        // as low power.
        return UiUtils.Dev.isLowPowerAlarm(mDevStat != null ? mDevStat.mBattery : 0);
    }

    @NonNull
    @Override
    public DevAppliType getDevAppliType() {
        return DevAppliType.SECURITY;
    }

    @Override
    public void getDevAppliTypeData(@NonNull DevAppliTypeData typeData) {
        // Unbound devices leave typeData unchanged; bound ones report their online state.
        if (isUnbindStat()) {
            return;
        }
        typeData.setData(isOnline());
    }

    public McbMul6Stat getDevStat() {
        return mDevStat;
    }
}
