/*
 * Holds a heat valve sub-device's state as the native library fills it, in memberSequence order,
 * after the digest and common info. clone deep-copies the temperature and shortcut power parts, so
 * changes to a copy leave the original alone. The info creates its McbHeatValveSlave and reports
 * itself as a temperature control. It counts as active only when online, with a manual temperature
 * above the frost-guard value.
 */
package com.galmevo.heatvalve.data;

import android.support.annotation.NonNull;

import com.galmevo.heatvalve.dev.McbHeatValveSlave;
import com.galmevo.mcbgw.data.McbSlaveInfo;
import com.galmevo.wukit.data.ClibShortcutPower;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevInterface;

/**
 * Gateway sub-device: heat valve: temperature parameters, room temperature (0.1 degree), child
 * lock, battery and shortcut power.
 */
public class McbHeatValveInfo extends McbSlaveInfo {
    public ClibHeatValveTemp mTemp;
    /** Room temperature in 0.1 degree Celsius */
    public short mRoomTemp;
    public boolean mChildLock;
    /** Battery percentage */
    public byte mBattery;
    public ClibShortcutPower mShortcutPower;

    /**
     * Lists the fields in the order they are filled: the two inherited ones first, then this
     * class's own.
     */
    public static String[] memberSequence() {
        return new String[]{"mDigest", "mCommonInfo", "mTemp", "mRoomTemp", "mChildLock",
                            "mBattery", "mShortcutPower"};
    }

    @Override
    public McbHeatValveInfo clone() {
        McbHeatValveInfo info = (McbHeatValveInfo) super.clone();
        try {
            // A null part stays null. If a clone throws, the trace is printed and the copy keeps
            // pointing at the original's objects.
            info.mTemp = mTemp == null ? null : mTemp.clone();
            info.mShortcutPower = mShortcutPower == null ? null : mShortcutPower.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return info;
    }

    @Override
    public DevInterface createDevInterface() {
        return new McbHeatValveSlave(this);
    }

    @NonNull
    @Override
    public DevAppliType getDevAppliType() {
        return DevAppliType.TEMP_CONTROL;
    }

    @Override
    public void getDevAppliTypeData(@NonNull DevAppliTypeData data) {
        // For example, online with mManualTemp 45 gives false, while 200 gives true; offline or
        // with no temperature part, it is always false.
        data.setData(isOnline() && mTemp != null && !mTemp.isManualOff());
    }
}
