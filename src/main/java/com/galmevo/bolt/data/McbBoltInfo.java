/*
 * Holds one bolt lock's data as a gateway slave info. memberSequence gives the order in which its
 * fields are named for filling. clone deep-copies every nested object so the copy shares none of
 * them. createDevInterface wraps the info in a new McbBoltSlave through a static generator. The
 * ability checks and the security type with its online flag describe the device to the rest of the
 * app.
 */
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
 * Bridge device: bolt lock
 */
public class McbBoltInfo extends McbSlaveInfo {
    /** Ability bit: Macbee V2 history */
    public static final byte ABILITY_MACBEE_V2 = 0;
    /** Ability bit: history index */
    public static final byte ABILITY_HIS_INDEX = 1;

    /** Makes a {@link McbBoltSlave}. */
    private static DevGenerator sDevGenerator = new DevGenerator() {
        @Override
        public DevInterface createDevInterface(DevInfoInterface info) {
            return new McbBoltSlave((McbBoltInfo) info);
        }
    };

    /** Lock state */
    public ClibBoltStat mStat;
    /** Lock alarm */
    public ClibMcbAlarmInfo mAlarmInfo;
    /** Sub-device communication alarm */
    public ClibMcbCommAlarmInfo mCommAlarmInfo;
    /** Controllers */
    public ClibBoltController[] mControllers;
    /** WiFi parameters */
    public ClibBoltWiFi mWiFi;

    /**
     * The list starts with the inherited mDigest and mCommonInfo, then this class's fields; each
     * name must spell a real field.
     */
    public static String[] memberSequence() {
        return new String[] {"mDigest", "mCommonInfo", "mStat", "mAlarmInfo", "mCommAlarmInfo",
                "mControllers", "mWiFi"};
    }

    /**
     * @return whether armed
     */
    public boolean isGuardState() {
        // A missing stat reads as not armed.
        return mStat != null && mStat.mIsGuard;
    }

    public boolean isSupportMacbeeV2() {
        // Tests ability bit 0; missing common info reads as unsupported, and the same holds for
        // bit 1 below.
        return mCommonInfo != null && mCommonInfo.isAbilityEnable(ABILITY_MACBEE_V2);
    }

    public boolean isSupportHisIndex() {
        return mCommonInfo != null && mCommonInfo.isAbilityEnable(ABILITY_HIS_INDEX);
    }

    @Override
    public McbBoltInfo clone() {
        // super.clone copies only references, so each nested object is replaced below.
        McbBoltInfo info = (McbBoltInfo) super.clone();
        try {
            info.mStat = mStat == null ? null : mStat.clone();
            info.mAlarmInfo = mAlarmInfo == null ? null : mAlarmInfo.clone();
            info.mCommAlarmInfo = mCommAlarmInfo == null ? null : mCommAlarmInfo.clone();
            info.mWiFi = mWiFi == null ? null : mWiFi.clone();
            if (mControllers != null) {
                // Cloning the array copies only the references, so the loop replaces each element
                // with its own clone; null elements stay null.
                info.mControllers = mControllers.clone();
                for (int i = 0; i < mControllers.length; i++) {
                    info.mControllers[i] = mControllers[i] == null ? null : mControllers[i].clone();
                }
            }
        } catch (CloneNotSupportedException e) {
            // If a nested clone throws, the stack trace is printed and the partly copied info is
            // still returned.
            e.printStackTrace();
        }
        return info;
    }

    @Override
    public DevInterface createDevInterface() {
        // Each call makes a new McbBoltSlave that wraps this info.
        return sDevGenerator.createDevInterface(this);
    }

    @NonNull
    @Override
    public DevAppliType getDevAppliType() {
        return DevAppliType.SECURITY;
    }

    @Override
    public void getDevAppliTypeData(@NonNull DevAppliTypeData data) {
        // An unbound device leaves data untouched; otherwise the online flag is the only data set.
        if (isUnbindStat()) return;

        data.setData(isOnline());
    }
}
