/*
 * Adapts any AbsSubCtrlDev to the shortcut power helper. Reads and the support flag come from the
 * sub-device, and the command goes to the controller's handle with the sub-device's id, so only
 * that one air conditioner's timer changes.
 */
package com.galmevo.centercontroller.impl;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galmevo.centercontroller.data.CenterCtrlInfo;
import com.galmevo.centercontroller.dev.AbsSubCtrlDev;
import com.galmevo.wukit.data.ClibShortcutPower;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerImpl;

/**
 * The shortcut power timer of an air conditioner behind a controller (gateway or Wi-Fi).
 */
public class SubCtrlDevShortcutPowerImpl implements ShortcutPowerImpl {
    private final AbsSubCtrlDev mSlave;

    public SubCtrlDevShortcutPowerImpl(@NonNull AbsSubCtrlDev slave) {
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
        // Passes enable, onOff and time unchanged; the library result is mapped by KitRs.
        return KitRs.clibRsMap(CenterCtrlInfo.jniCtrlShortcutPower(mSlave.getHandle(), mSlave.getId(),
                enable, onOff, time));
    }
}
