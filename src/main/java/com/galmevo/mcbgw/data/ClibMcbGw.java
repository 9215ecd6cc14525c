package com.galmevo.mcbgw.data;

/**
 * 网关自身的状态与能力。
 */
public class ClibMcbGw implements Cloneable {
    /** 兼容等级 */
    public short mCompatLevel;
    /** 信道 */
    public short mChannel;
    /** 是否支持配网开关 */
    public boolean mSupportDistributionNetwork;
    /** 配网开关状态 */
    public boolean mDistributionNetState;
    /** 是否支持用户域名 */
    public boolean mSupportDomainName;
    /** 是否支持锁定子设备 */
    public boolean mSupportLockDev;
    /** 已锁定的子设备序列号 */
    public long[] mLockDevSns;
    /** 是否支持Rcu按键监听（搜索设备） */
    public boolean mSupportRcuListener;
    /** 是否支持WiFi状态管理 */
    public boolean mSupportWiFiState;
    /** 联动告警是否有效 */
    public boolean mUnionValid;
    /** 联动告警开关 */
    public boolean mUnionOnOff;
    /** 联动控制规则 */
    public ClibUnionCtrlRule[] mUnionRules;
    /** 虚拟遥控器 */
    public ClibGwVirtualRmt mVirtualRmt;
    /** 设备分组 */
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
     * @return id对应的分组，不存在时返回null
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
