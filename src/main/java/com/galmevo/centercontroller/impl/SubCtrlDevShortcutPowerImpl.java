package com.galmevo.centercontroller.impl;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galmevo.centercontroller.data.CenterCtrlInfo;
import com.galmevo.centercontroller.dev.McbSubCtrlAirconSlave;
import com.galmevo.wukit.data.ClibShortcutPower;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerImpl;

/**
 * 空调控制器子设备的快捷定时开关机
 */
public class SubCtrlDevShortcutPowerImpl implements ShortcutPowerImpl {
    private final McbSubCtrlAirconSlave mSlave;

    public SubCtrlDevShortcutPowerImpl(@NonNull McbSubCtrlAirconSlave slave) {
        mSlave = slave;
    }

    @Nullable
    @Override
    public ClibShortcutPower getShortcutPower() {
        return mSlave.getShortcutPower();
    }

    @Override
    public boolean isSupportShortcutPower() {
        return mSlave.isSupportShortcutPower();
    }

    @Override
    public int sendShortcutPowerCmd(boolean enable, boolean onOff, int time) {
        return KitRs.clibRsMap(CenterCtrlInfo.jniCtrlShortcutPower(mSlave.getHandle(), mSlave.getId(),
                enable, onOff, time));
    }
}
