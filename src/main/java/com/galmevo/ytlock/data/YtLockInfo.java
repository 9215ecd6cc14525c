/*
 * Gateway sub-device info for the lock: the shared slave info plus the lock state and alarm. It
 * reads two ability bits from the common info and copies the added members in clone. Its device
 * object comes from a static generator, and it counts as a security appliance.
 */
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
 * Bridge device: lock
 */
public class YtLockInfo extends McbSlaveInfo {
    /** Ability bit: Macbee V2 history */
    public static final byte ABILITY_MACBEE_V2 = 0;
    /** Ability bit: history index */
    public static final byte ABILITY_HIS_INDEX = 1;

    /** Makes a {@link YtLockSlave}. */
    private static DevGenerator sDevGenerator = new DevGenerator() {
        // Each call makes a new slave object for the given info, which must be a YtLockInfo for
        // the cast to hold.
        @Override
        public DevInterface createDevInterface(DevInfoInterface info) {
            return new YtLockSlave((YtLockInfo) info);
        }
    };

    /** Lock state, null until reported */
    public CLibYtLockState mState;
    /** Lock alarm */
    public ClibMcbAlarmInfo mAlarmInfo;

    public static String[] memberSequence() {
        // Lists the inherited digest and common info, then the lock's own state and alarm.
        return new String[] {"mDigest", "mCommonInfo", "mState", "mAlarmInfo"};
    }

    public boolean isSupportMacbeeV2() {
        // False while mCommonInfo is null; otherwise bit 0 of the abilities decides.
        return mCommonInfo != null && mCommonInfo.isAbilityEnable(ABILITY_MACBEE_V2);
    }

    public boolean isSupportHisIndex() {
        // Same rule with ability bit 1.
        return mCommonInfo != null && mCommonInfo.isAbilityEnable(ABILITY_HIS_INDEX);
    }

    @Override
    public YtLockInfo clone() {
        YtLockInfo info = (YtLockInfo) super.clone();
        try {
            // If either member's clone throws, the stack trace is printed and the copy is still
            // returned.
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
        // An unbound lock leaves the data untouched. Otherwise the data is the online flag alone,
        // not the guard or door state.
        if (isUnbindStat()) return;

        data.setData(isOnline());
    }
}
