/*
 * Connects a fan-lamp device to the shared shortcut-power helper. Until updateSlave is called,
 * support reads as false and commands return -1. After that, data comes from the slave and the
 * command goes to native code with the slave's handle.
 */
package com.galmevo.switchpanel.impl;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galmevo.mcbgw.dev.MacbeeSlave;
import com.galmevo.switchpanel.dev.yinsu.SwpnYsFanLampSlave;
import com.galmevo.wukit.data.ClibShortcutPower;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerImpl;

/**
 * 音速风扇灯的快捷定时（到时关风扇）；设备由 updateSlave 指定
 */
public class SwpnYsFanLampShortcutPowerImpl implements ShortcutPowerImpl {
    private SwpnYsFanLampSlave mSlave;

    public void updateSlave(@NonNull SwpnYsFanLampSlave slave) {
        mSlave = slave;
    }

    @Nullable
    @Override
    public ClibShortcutPower getShortcutPower() {
        return mSlave != null ? mSlave.getShortcutPower() : null;
    }

    @Override
    public boolean isSupportShortcutPower() {
        // Support means the device has shortcut-power data, so without data the feature is hidden.
        return getShortcutPower() != null;
    }

    @Override
    public int sendShortcutPowerCmd(boolean enable, boolean onOff, int time) {
        if (mSlave == null) {
            return -1;
        }
        return MacbeeSlave.jniMacbSetShortcutPower(mSlave.getHandle(), enable, onOff, time);
    }
}
