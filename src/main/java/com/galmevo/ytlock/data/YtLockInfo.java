package com.galmevo.ytlock.data;

import android.support.annotation.NonNull;

import com.galmevo.alarm.data.ClibMcbAlarmInfo;
import com.galmevo.mcbgw.data.McbSlaveInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevGenerator;
import com.galmevo.wukit.dev.DevInterface;
import com.galmevo.ytlock.dev.YtLockSlave;

/**
 * 桥连设备－门锁
 */
public class YtLockInfo extends McbSlaveInfo {
    /** 能力位：支持Macbee V2历史记录 */
    public static final byte ABILITY_MACBEE_V2 = 0;
    /** 能力位：支持历史记录索引 */
    public static final byte ABILITY_HIS_INDEX = 1;

    /** 创建{@link YtLockSlave}。*/
    private static DevGenerator sDevGenerator = new DevGenerator() {
        @Override
        public DevInterface createDevInterface(DevInfoInterface info) {
            return new YtLockSlave((YtLockInfo) info);
        }
    };

    /** 门锁状态，未上报时为 null */
    public CLibYtLockState mState;
    /** 门锁报警 */
    public ClibMcbAlarmInfo mAlarmInfo;

    public static String[] memberSequence() {
        return new String[] {"mDigest", "mCommonInfo", "mState", "mAlarmInfo"};
    }

    public boolean isSupportMacbeeV2() {
        return mCommonInfo != null && mCommonInfo.isAbilityEnable(ABILITY_MACBEE_V2);
    }

    public boolean isSupportHisIndex() {
        return mCommonInfo != null && mCommonInfo.isAbilityEnable(ABILITY_HIS_INDEX);
    }

    @Override
    public YtLockInfo clone() {
        YtLockInfo info = (YtLockInfo) super.clone();
        try {
            info.mState = mState == null ? null : mState.clone();
            info.mAlarmInfo = mAlarmInfo == null ? null : mAlarmInfo.clone();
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
