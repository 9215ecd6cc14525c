/*
 * Extends the controller timer info with a sub-device id, so that new timers target one
 * sub-device. generateTimer builds a timer through the parent class and stamps it with that id. It
 * then seeds the timer's mode and temperature from the sub-device's current settings, found
 * through the device handle, or from defaults when the device or sub-device cannot be found.
 */
package com.galmevo.centercontroller.data;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.centercontroller.dev.AbsAcCtrlDev;
import com.galmevo.centercontroller.dev.AbsSubCtrlDev;
import com.galmevo.centercontroller.help.AcCtrlUtilHelper;
import com.galmevo.timer.data.ClibTimer;

/**
 * 空调子设备定时器信息
 */
public class ClibAcDevTimerInfo extends ClibAcCtrlTimerInfo {
    /** 子设备ID */
    private byte mDevId;

    @Override
    public ClibAcDevTimerInfo clone() throws CloneNotSupportedException {
        return (ClibAcDevTimerInfo) super.clone();
    }

    @Override
    public ClibTimer generateTimer(short index) {
        ClibTimer clibTimer = super.generateTimer(index);
        // A null or non-AC timer from the parent yields null, so callers must handle a null
        // result.
        if (null == clibTimer || !(clibTimer instanceof ClibAcCtrlTimer)) {
            return null;
        }

        ClibAcCtrlTimer clibAcCtrlTimer = (ClibAcCtrlTimer) clibTimer;
        clibAcCtrlTimer.setDevId(mDevId);

        // 此独立新定时还是以此时子机的设置为准
        AbsAcCtrlDev acMasterDev = null;
        BaseDev baseDev = UiShareData.sApiFactory.getDev(getDevHandle());
        if (baseDev != null && baseDev instanceof AbsAcCtrlDev) {
            acMasterDev = (AbsAcCtrlDev) baseDev;
        }

        AbsSubCtrlDev subCtrlDev = null;
        if (null != acMasterDev) {
            subCtrlDev = (AbsSubCtrlDev) acMasterDev.getSubCtrlDevById(mDevId);
        }

        if (null != subCtrlDev) {
            clibAcCtrlTimer.mMode = subCtrlDev.getMode();
            // The local temperature is converted back to the raw value of the controller's brand
            // (unset before its status arrives), as the control page sends it.
            ClibAcCtrlStat stat = acMasterDev.getAcCtrlStat();
            clibAcCtrlTimer.mTemp = AcCtrlUtilHelper.localToTemp(subCtrlDev.getTemp(), stat != null ? stat.getBrandCode() : 0);
        } else {
            // With no matching sub-device, the timer starts in cooling mode at the minimum
            // temperature of 16.
            clibAcCtrlTimer.mMode = ClibAcCtrlDev.MODE_COLD;
            clibAcCtrlTimer.mTemp = ClibAcCtrlDev.TEMP_MIN;
        }

        return clibTimer;
    }

    public static String[] memberSequence() {
        // Lists only inherited field names; mDevId is not among them.
        return new String[] {  "mMaxCount", "mValid", "mExecTimePoint", "mTimers" };
    }

    /** 设置子设备id */
    public void setDevId(byte devId) {
        mDevId = devId;
    }
}
