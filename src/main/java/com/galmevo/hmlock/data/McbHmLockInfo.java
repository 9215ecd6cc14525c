/*
 * Holds the data of one lock sub-device under a bridge gateway: its state, user slots and
 * communication alarm on top of the inherited slave fields. It creates the McbHmLockSlave that
 * wraps it through one static generator shared by all infos. clone replaces the state, alarm info,
 * user array and each user with their clones.
 */
package com.galmevo.hmlock.data;

import android.support.annotation.NonNull;

import com.galmevo.alarm.data.ClibMcbCommAlarmInfo;
import com.galmevo.hmlock.dev.McbHmLockSlave;
import com.galmevo.mcbgw.data.McbSlaveInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevGenerator;
import com.galmevo.wukit.dev.DevInterface;

/**
 * Bridge device: lock
 */
public class McbHmLockInfo extends McbSlaveInfo {

    /** Makes a {@link McbHmLockSlave}. */
    private static DevGenerator sDevGenerator = new DevGenerator() {
        @Override
        public DevInterface createDevInterface(DevInfoInterface info) {
            return new McbHmLockSlave((McbHmLockInfo) info);
        }
    };

    /** Lock state */
    public ClibHmLockStat mStat;
    /** Users */
    public ClibHmLockUser[] mUsers;
    /** Sub-device communication alarm */
    public ClibMcbCommAlarmInfo mCommAlarmInfo;

    public static String[] memberSequence() {
        // Names the inherited mDigest and mCommonInfo first, then this class's own fields in
        // declaration order.
        return new String[] {"mDigest", "mCommonInfo", "mStat", "mUsers", "mCommAlarmInfo"};
    }

    @Override
    public McbHmLockInfo clone() {
        McbHmLockInfo info = (McbHmLockInfo) super.clone();
        try {
            info.mStat = mStat == null ? null : mStat.clone();
            info.mCommAlarmInfo = mCommAlarmInfo == null ? null : mCommAlarmInfo.clone();
            if (mUsers != null) {
                // Cloning the array alone would still share the user objects, so each entry is
                // cloned in the loop; null entries stay null.
                info.mUsers = mUsers.clone();
                for (int i = 0; i < mUsers.length; i++) {
                    info.mUsers[i] = mUsers[i] == null ? null : mUsers[i].clone();
                }
            }
        } catch (CloneNotSupportedException e) {
            // On failure the copy is still returned; fields not yet replaced keep pointing at the
            // original's objects.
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
        // An unbound device leaves data unchanged; otherwise only the online flag is reported.
        if (isUnbindStat()) return;

        data.setData(isOnline());
    }
}
