package com.galmevo.bolt.data;

import android.support.annotation.NonNull;

import com.galmevo.alarm.data.ClibMcbAlarmInfo;
import com.galmevo.alarm.data.ClibMcbCommAlarmInfo;
import com.galmevo.bolt.dev.McbBoltSlave;
import com.galmevo.mcbgw.data.McbSlaveInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevGenerator;
import com.galmevo.wukit.dev.DevInterface;

/**
 * 桥连设备－门锁（插销锁）
 */
public class McbBoltInfo extends McbSlaveInfo {
    /** 能力位：支持Macbee V2历史记录 */
    public static final byte ABILITY_MACBEE_V2 = 0;
    /** 能力位：支持历史记录索引 */
    public static final byte ABILITY_HIS_INDEX = 1;

    /** 创建{@link McbBoltSlave}。*/
    private static DevGenerator sDevGenerator = new DevGenerator() {
        @Override
        public DevInterface createDevInterface(DevInfoInterface info) {
            return new McbBoltSlave((McbBoltInfo) info);
        }
    };

    /** 门锁状态 */
    public ClibBoltStat mStat;
    /** 门锁报警 */
    public ClibMcbAlarmInfo mAlarmInfo;
    /** 子设备通信告警 */
    public ClibMcbCommAlarmInfo mCommAlarmInfo;
    /** 控制器列表 */
    public ClibBoltController[] mControllers;
    /** WiFi参数 */
    public ClibBoltWiFi mWiFi;

    public static String[] memberSequence() {
        return new String[] {"mDigest", "mCommonInfo", "mStat", "mAlarmInfo", "mCommAlarmInfo",
                "mControllers", "mWiFi"};
    }

    /**
     * @return 是否布防
     */
    public boolean isGuardState() {
        return mStat != null && mStat.mIsGuard;
    }

    public boolean isSupportMacbeeV2() {
        return mCommonInfo != null && mCommonInfo.isAbilityEnable(ABILITY_MACBEE_V2);
    }

    public boolean isSupportHisIndex() {
        return mCommonInfo != null && mCommonInfo.isAbilityEnable(ABILITY_HIS_INDEX);
    }

    @Override
    public McbBoltInfo clone() {
        McbBoltInfo info = (McbBoltInfo) super.clone();
        try {
            info.mStat = mStat == null ? null : mStat.clone();
            info.mAlarmInfo = mAlarmInfo == null ? null : mAlarmInfo.clone();
            info.mCommAlarmInfo = mCommAlarmInfo == null ? null : mCommAlarmInfo.clone();
            info.mWiFi = mWiFi == null ? null : mWiFi.clone();
            if (mControllers != null) {
                info.mControllers = mControllers.clone();
                for (int i = 0; i < mControllers.length; i++) {
                    info.mControllers[i] = mControllers[i] == null ? null : mControllers[i].clone();
                }
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return info;
    }

    @Override
    public DevInterface createDevInterface() {
        return sDevGenerator.createDevInterface(this);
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
