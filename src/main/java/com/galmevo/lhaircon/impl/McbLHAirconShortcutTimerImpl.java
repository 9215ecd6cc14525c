/*
 * Drives the shortcut power timer of one fresh-air floor heater, or of several treated as one.
 * Reads come from the first device that supports the timer. A command goes to each device in turn,
 * and the first non-zero result is reported.
 */
package com.galmevo.lhaircon.impl;

import android.support.annotation.NonNull;

import com.galmevo.lhaircon.dev.McbLHAirconSlave;
import com.galmevo.mcbgw.dev.MacbeeSlave;
import com.galmevo.wukit.data.ClibShortcutPower;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Fresh-air floor heater shortcut power timer, of one device or of every device of a group.
 */
public class McbLHAirconShortcutTimerImpl implements ShortcutPowerImpl {
    /**
     * Filled once by a constructor; its order decides which device the reads use.
     */
    private final List<McbLHAirconSlave> mSlaves = new ArrayList<>();

    public McbLHAirconShortcutTimerImpl(@NonNull McbLHAirconSlave slave) {
        mSlaves.add(slave);
    }

    public McbLHAirconShortcutTimerImpl(@NonNull List<McbLHAirconSlave> slaves) {
        mSlaves.addAll(slaves);
    }

    @Override
    public ClibShortcutPower getShortcutPower() {
        for (McbLHAirconSlave slave : mSlaves) {
            if (slave.isSupportShortcutPower()) {
                return slave.getShortcutPower();
            }
        }
        // Null when no device supports the timer or the list is empty.
        return null;
    }

    @Override
    public boolean isSupportShortcutPower() {
        for (McbLHAirconSlave slave : mSlaves) {
            if (slave.isSupportShortcutPower()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int sendShortcutPowerCmd(boolean enable, boolean onOff, int time) {
        int ret = 0;
        for (McbLHAirconSlave slave : mSlaves) {
            int r = KitRs.clibRsMap(MacbeeSlave.jniMacbSetShortcutPower(slave.getHandle(), enable, onOff, time));
            // Keeps the first failure: with results 0, -3 and -5 the method returns -3, and every
            // device is still sent the command.
            ret = ret != 0 ? ret : r;
        }
        return ret;
    }
}
