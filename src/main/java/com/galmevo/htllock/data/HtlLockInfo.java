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
 * 网关子设备－汇泰龙门锁（及 L12 门锁）信息。
 */
public class HtlLockInfo extends McbSlaveInfo {

    /** 创建{@link HtlLockSlave}。*/
    private static DevGenerator sDevGenerator = new DevGenerator() {
        @Override
        public DevInterface createDevInterface(DevInfoInterface info) {
            return new HtlLockSlave((HtlLockInfo) info);
        }
    };

    /** 创建{@link L12LockSlave}。*/
    private static DevGenerator sL12DevGenerator = new DevGenerator() {
        @Override
        public DevInterface createDevInterface(DevInfoInterface info) {
            return new L12LockSlave((HtlLockInfo) info);
        }
    };

    /** 门锁状态 */
    public ClibHtlLockStat mStat;
    /** 通知开关状态 */
    public ClibNoticeStat[] mNotifyStat;
    /** 用户与钥匙列表 */
    public ClibUserManage[] mUserManage;
    /** 最近一次设置的临时密码 */
    public ClibHtlLockSetPin mSetPin;
    /** 子设备通信告警 */
    public ClibMcbCommAlarmInfo mCommAlarmInfo;

    /** 是否 L12 门锁，由模块注册的设备类型决定 */
    private final boolean mIsL12;

    public HtlLockInfo() {
        this(false);
    }

    public HtlLockInfo(boolean isL12) {
        mIsL12 = isL12;
    }

    public static String[] memberSequence() {
        return new String[] { "mDigest", "mCommonInfo", "mStat", "mNotifyStat", "mUserManage",
                "mSetPin", "mCommAlarmInfo" };
    }

    @Override
    public HtlLockInfo clone() {
        HtlLockInfo info = (HtlLockInfo) super.clone();
        try {
            info.mStat = (mStat == null) ? null : mStat.clone();
            if (mNotifyStat != null) {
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
        return (mIsL12 ? sL12DevGenerator : sDevGenerator).createDevInterface(this);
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
