/*
 * Holds one door magnet under a gateway: the door state, its alarm and the common alarm, read in
 * memberSequence() order. clone() gives each structure its own copy. The other overrides supply
 * the slave object, the security category and the online state.
 */
package com.galmevo.mcbdoormagnet.data;

import android.support.annotation.NonNull;

import com.galmevo.alarm.data.ClibMcbAlarmInfo;
import com.galmevo.alarm.data.ClibMcbCommAlarmInfo;
import com.galmevo.mcbdoormagnet.dev.DoorMagnetSlave;
import com.galmevo.mcbgw.data.McbSlaveInfo;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevInterface;

/**
 * Gateway sub-device: door magnet
 */
public class DoorMagnetInfo extends McbSlaveInfo {
    /** Door magnet state */
    public ClibDoorMagnet mDoorMagnet;
    /** Door magnet alarm */
    public ClibMcbAlarmInfo mAlarmInfo;
    /** Sub-device common alarm */
    public ClibMcbCommAlarmInfo mCommAlarmInfo;

    public static String[] memberSequence() {
        // The first two names are not declared in this class; the rest follow the fields'
        // declaration order.
        return new String[] { "mDigest", "mCommonInfo", "mDoorMagnet", "mAlarmInfo", "mCommAlarmInfo" };
    }

    @Override
    public DoorMagnetInfo clone() {
        DoorMagnetInfo info = (DoorMagnetInfo) super.clone();
        try {
            info.mDoorMagnet = (mDoorMagnet == null) ? null : mDoorMagnet.clone();
            info.mAlarmInfo = (mAlarmInfo == null) ? null : mAlarmInfo.clone();
            info.mCommAlarmInfo = (mCommAlarmInfo == null) ? null : mCommAlarmInfo.clone();
        } catch (CloneNotSupportedException e) {
            // The failure is only printed and the copy is still returned. Any structure after the
            // failing one is left as super.clone() produced it.
            e.printStackTrace();
        }
        return info;
    }

    @Override
    public DevInterface createDevInterface() {
        return new DoorMagnetSlave(this);
    }

    @NonNull
    @Override
    public DevAppliType getDevAppliType() {
        return DevAppliType.SECURITY;
    }

    @Override
    public void getDevAppliTypeData(@NonNull DevAppliTypeData data) {
        // An unbound magnet leaves data as it was. Otherwise the only data set is whether it is
        // online.
        if (isUnbindStat()) return;

        data.setData(isOnline());
    }
}
