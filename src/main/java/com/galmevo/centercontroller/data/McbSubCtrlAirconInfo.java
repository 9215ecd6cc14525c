package com.galmevo.centercontroller.data;

import android.support.annotation.NonNull;

import com.galmevo.centercontroller.dev.McbSubCtrlAirconSlave;
import com.galmevo.mcbgw.data.McbSlaveInfo;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevInterface;

/**
 * An air conditioner behind an aircon controller: the controller's digest and common info, the air
 * conditioner's state and
 * the controller's brand and model. Built by {@link com.galmevo.centercontroller.dev.McbAcCtrlSlave}.
 */
public class McbSubCtrlAirconInfo extends McbSlaveInfo {
    public ClibAcCtrlDev mDev;
    public byte mBrandCode;
    public byte mModeCode;

    @Override
    public McbSubCtrlAirconInfo clone() {
        McbSubCtrlAirconInfo info = (McbSubCtrlAirconInfo) super.clone();
        try {
            info.mDev = mDev == null ? null : mDev.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return info;
    }

    @Override
    public DevInterface createDevInterface() {
        return new McbSubCtrlAirconSlave(this);
    }

    @NonNull
    @Override
    public DevAppliType getDevAppliType() {
        return DevAppliType.TEMP_CONTROL;
    }

    @Override
    public void getDevAppliTypeData(@NonNull DevAppliTypeData data) {
        if (isUnbindStat()) {
            return;
        }
        data.setData(isOnline());
    }
}
