/*
 * Device info for this slave type. It bundles the state snapshot, timer info, alarm info and
 * shortcut data, and clone copies each of these sub-objects. Device objects come from a static
 * DevGenerator, so createDevInterface can be redirected through setDevGenerator. The class also
 * declares the shortcut action codes and the native control entry, and it reports linkage support
 * and on/off state from the snapshot.
 */
package com.galmevo.mymt.data;

import android.support.annotation.NonNull;

import com.galmevo.alarm.data.ClibMcbCommAlarmInfo;
import com.galmevo.mcbgw.data.McbSlaveInfo;
import com.galmevo.mymt.dev.McbYmtC8Slave;
import com.galmevo.wukit.data.ClibShortcutPower;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevGenerator;
import com.galmevo.wukit.dev.DevInterface;

public class McbYmtC8Info extends McbSlaveInfo {
    /**
     * The default generator wraps this info in an McbYmtC8Slave. Because the field is static,
     * setDevGenerator replaces it for every instance.
     */
    private static DevGenerator sDevGenerator = new DevGenerator() {
        @Override
        public DevInterface createDevInterface(DevInfoInterface devInfo) {
            return new McbYmtC8Slave((McbYmtC8Info) devInfo);
        }
    };

    public ClibYmtC8Stat mYmtStat;// C8设备的专有数据结构体
    public YmtC8TimerInfo mYmtTimerInfo;// 定时器数据结构体
    public ClibMcbCommAlarmInfo mCommAlarmInfo;// 策略的数据结构体
    public boolean mIsSupportShortcutPower; // 是否支持快捷键改变记忆功能
    public ClibShortcutPower mShortcutPower; // 快捷键属性所对的的数据结构体

    public static String[] memberSequence() {
        return new String[] {
                "mDigest", "mCommonInfo", "mYmtStat", "mYmtTimerInfo", "mCommAlarmInfo",
                "mIsSupportShortcutPower", "mShortcutPower"
        };
    }

    @Override
    public McbSlaveInfo clone() {
        McbYmtC8Info result = (McbYmtC8Info) super.clone();
        try {
            // Each non-null sub-object is replaced by its own clone. If one clone throws, the
            // trace is printed and the result is still returned, with the failing and later fields
            // left as super.clone produced them.
            result.mYmtStat = (mYmtStat == null) ? null : mYmtStat.clone();
            result.mYmtTimerInfo = (mYmtTimerInfo == null) ? null : mYmtTimerInfo.clone();
            result.mCommAlarmInfo = (mCommAlarmInfo == null) ? null : mCommAlarmInfo.clone();
            result.mShortcutPower = (mShortcutPower == null) ? null : mShortcutPower.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 快捷键定义
     */
    public static final byte ACT_C8_ONOFF          = 100;    // 开关
    public static final byte ACT_C8_PM25           = 101;    // PM2.5
    public static final byte ACT_C8_FAN            = 102;    // 风扇
    public static final byte ACT_C8_CHILD_LOCK = 103;    // 子母锁
    public static final byte ACT_C8_EC = 104;    // 节能模式
    public static final byte ACT_C8_MODE = 105;    // 模式
    public static final byte ACT_C8_TEMP = 106;    // 温度

    /**
     * Takes the device handle, a byte action id of the same width as the ACT_C8 codes above, and a
     * short value.
     */
    public static native int jniCtrlYmtC8(int devHandle, byte mClibActionId, short value);

    public static void setDevGenerator(DevGenerator creator) {
        sDevGenerator = creator;
    }

    @Override
    public boolean checkLnkgSupportBit(int bit) {
        // Only bit 1 is ever supported, and only when a snapshot exists and its PM2.5 reading
        // passes the validity check.
        if (mYmtStat != null) {
            if (mYmtStat.isPm25Vaild() && (bit == 1)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public DevInterface createDevInterface() {
        return sDevGenerator.createDevInterface(this);
    }

    @Override
    public @NonNull DevAppliType getDevAppliType() {
        return DevAppliType.TEMP_CONTROL;
    }

    @Override
    public void getDevAppliTypeData(@NonNull DevAppliTypeData data) {
        // Reports on only when the device is online, a snapshot exists and it is powered on.
        boolean isLightOn = isOnline() && mYmtStat != null && mYmtStat.isOnOff();
        data.setData(isLightOn);
    }
}
