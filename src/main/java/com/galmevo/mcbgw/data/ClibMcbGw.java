package com.galmevo.mcbgw.data;

/**
 * The gateway's own state and abilities.
 */
public class ClibMcbGw implements Cloneable {
    /** Compat level */
    public short mCompatLevel;
    /** Channel */
    public short mChannel;
    /** Whether the network distribution switch is supported */
    public boolean mSupportDistributionNetwork;
    /** Network distribution switch state */
    public boolean mDistributionNetState;
    /** Whether a user domain name is supported */
    public boolean mSupportDomainName;
    /** Whether sub-devices can be locked */
    public boolean mSupportLockDev;
    /** Sns of the locked sub-devices */
    public long[] mLockDevSns;
    /** Whether RCU key listening is supported (device search) */
    public boolean mSupportRcuListener;
    /** Whether WiFi state management is supported */
    public boolean mSupportWiFiState;
    /** Whether the union alarm is valid */
    public boolean mUnionValid;
    /** Union alarm switch */
    public boolean mUnionOnOff;
    /** Union control rules */
    public ClibUnionCtrlRule[] mUnionRules;
    /** Virtual remotes */
    public ClibGwVirtualRmt mVirtualRmt;
    /** Device groups */
    public ClibMcbGwGroup[] mGroups;

    public static String[] memberSequence() {
        return new String[] {"mCompatLevel", "mChannel", "mSupportDistributionNetwork",
                             "mDistributionNetState", "mSupportDomainName", "mSupportLockDev",
                             "mLockDevSns", "mSupportRcuListener", "mSupportWiFiState",
                             "mUnionValid", "mUnionOnOff", "mUnionRules", "mVirtualRmt", "mGroups"};
    }

    public short getCompatLevel() {
        return mCompatLevel;
    }

    public short getChannel() {
        return mChannel;
    }

    public boolean isSupportDistributionNetwork() {
        return mSupportDistributionNetwork;
    }

    public boolean isDistributionNetState() {
        return mDistributionNetState;
    }

    public boolean isSupportDomainName() {
        return mSupportDomainName;
    }

    public boolean isSupportLockDev() {
        return mSupportLockDev;
    }

    public long[] getLockDevSns() {
        return mLockDevSns;
    }

    public boolean isSupportRcuListener() {
        return mSupportRcuListener;
    }

    public boolean isSupportWiFiState() {
        return mSupportWiFiState;
    }

    public boolean isUnionValid() {
        return mUnionValid;
    }

    public boolean isUnionOnOff() {
        return mUnionOnOff;
    }

    public ClibGwVirtualRmt getVirtualRmt() {
        return mVirtualRmt;
    }

    public ClibMcbGwGroup[] getGroup() {
        return mGroups;
    }

    /**
     * @return the group of the id, null when none
     */
    public ClibMcbGwGroup getGroup(int id) {
        if (mGroups == null) {
            return null;
        }
        for (ClibMcbGwGroup group : mGroups) {
            if (group != null && group.getId() == id) {
                return group;
            }
        }
        return null;
    }

    @Override
    public ClibMcbGw clone() throws CloneNotSupportedException {
        ClibMcbGw gw = (ClibMcbGw) super.clone();
        gw.mLockDevSns = mLockDevSns == null ? null : mLockDevSns.clone();
        gw.mVirtualRmt = mVirtualRmt == null ? null : mVirtualRmt.clone();
        if (mUnionRules != null) {
            gw.mUnionRules = mUnionRules.clone();
            for (int i = 0; i < mUnionRules.length; i++) {
                gw.mUnionRules[i] = mUnionRules[i] == null ? null : mUnionRules[i].clone();
            }
        }
        if (mGroups != null) {
            gw.mGroups = mGroups.clone();
            for (int i = 0; i < mGroups.length; i++) {
                gw.mGroups[i] = mGroups[i] == null ? null : mGroups[i].clone();
            }
        }
        return gw;
    }
}
