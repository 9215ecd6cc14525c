/*
 * Data of one HTL or L12 lock. The library fills its fields in memberSequence order; mIsL12 is set
 * only by the constructor. clone copies each nested object and each array element, so the copy
 * does not share state with the original. createDevInterface uses mIsL12 to choose between the two
 * static generators, giving an HtlLockSlave or an L12LockSlave.
 */
package com.galmevo.htllock.data;

import android.support.annotation.NonNull;

import com.galmevo.alarm.data.ClibMcbCommAlarmInfo;
import com.galmevo.htllock.dev.HtlLockSlave;
import com.galmevo.htllock.dev.L12LockSlave;
import com.galmevo.mcbgw.data.McbSlaveInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevGenerator;
import com.galmevo.wukit.dev.DevInterface;

/**
 * Gateway sub-device: HTL lock (and L12 lock) info.
 */
public class HtlLockInfo extends McbSlaveInfo {

    /** Makes an {@link HtlLockSlave}. */
    private static DevGenerator sDevGenerator = new DevGenerator() {
        // Static and shared by every info object; it casts the info back to HtlLockInfo.
        @Override
        public DevInterface createDevInterface(DevInfoInterface info) {
            return new HtlLockSlave((HtlLockInfo) info);
        }
    };

    /** Makes an {@link L12LockSlave}. */
    private static DevGenerator sL12DevGenerator = new DevGenerator() {
        @Override
        public DevInterface createDevInterface(DevInfoInterface info) {
            return new L12LockSlave((HtlLockInfo) info);
        }
    };

    /** Lock state */
    public ClibHtlLockStat mStat;
    /** Notice switch states */
    public ClibNoticeStat[] mNotifyStat;
    /** Users and keys */
    public ClibUserManage[] mUserManage;
    /** Temporary password set last */
    public ClibHtlLockSetPin mSetPin;
    /** Sub-device communication alarm */
    public ClibMcbCommAlarmInfo mCommAlarmInfo;

    /** Whether it is an L12 lock, as the module's registered device type decides */
    private final boolean mIsL12;

    /**
     * The no-argument form makes a plain HTL lock, not an L12 lock.
     */
    public HtlLockInfo() {
        this(false);
    }

    public HtlLockInfo(boolean isL12) {
        mIsL12 = isL12;
    }

    /**
     * mIsL12 is absent from this list, so the library never fills it.
     */
    public static String[] memberSequence() {
        return new String[] { "mDigest", "mCommonInfo", "mStat", "mNotifyStat", "mUserManage",
                "mSetPin", "mCommAlarmInfo" };
    }

    @Override
    public HtlLockInfo clone() {
        // super.clone copies field references, mIsL12 included. Each nested object is then
        // replaced by its own copy.
        HtlLockInfo info = (HtlLockInfo) super.clone();
        try {
            info.mStat = (mStat == null) ? null : mStat.clone();
            if (mNotifyStat != null) {
                // Cloning the array copies only the element references, so each element is cloned
                // as well. Without this, the copy would share ClibNoticeStat objects with the
                // original.
                info.mNotifyStat = mNotifyStat.clone();
                for (int i = 0; i < mNotifyStat.length; i++) {
                    info.mNotifyStat[i] = mNotifyStat[i].clone();
                }
            }
            if (mUserManage != null) {
                info.mUserManage = mUserManage.clone();
                for (int i = 0; i < mUserManage.length; i++) {
                    info.mUserManage[i] = mUserManage[i].clone();
                }
            }
            info.mSetPin = (mSetPin == null) ? null : mSetPin.clone();
            info.mCommAlarmInfo = (mCommAlarmInfo == null) ? null : mCommAlarmInfo.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return info;
    }

    @Override
    public DevInterface createDevInterface() {
        // For example, new HtlLockInfo(true) gives an L12LockSlave and new HtlLockInfo() gives an
        // HtlLockSlave.
        return (mIsL12 ? sL12DevGenerator : sDevGenerator).createDevInterface(this);
    }

    @NonNull
    @Override
    public DevAppliType getDevAppliType() {
        return DevAppliType.SECURITY;
    }

    @Override
    public void getDevAppliTypeData(@NonNull DevAppliTypeData data) {
        // Unbound locks leave data untouched; otherwise only the online flag is set.
        if (isUnbindStat()) return;

        data.setData(isOnline());
    }
}
