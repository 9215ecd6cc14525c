/*
 * Adapts one slave or a list of slaves to the shortcut power interface. Reads take the first slave
 * whose info supports shortcut power; with none, or with an empty list, the state is null and
 * support is false. sendShortcutPowerCmd sends to every slave, whether or not it supports shortcut
 * power.
 */
package com.galmevo.mnwk.impl;

import android.support.annotation.NonNull;

import com.galmevo.mcbgw.dev.MacbeeSlave;
import com.galmevo.mnwk.dev.McbWukongSlave;
import com.galmevo.wukit.data.ClibShortcutPower;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Mini wukong shortcut power timer: one slave or a group of them. The state is the first supporting
 * slave's; the command goes to every slave.
 */
public class McbWkShortcutTimerImpl implements ShortcutPowerImpl {
    private List<McbWukongSlave> mMcbWkSlave = new ArrayList<>();

    public McbWkShortcutTimerImpl(@NonNull McbWukongSlave slave) {
        mMcbWkSlave.add(slave);
    }

    public McbWkShortcutTimerImpl(@NonNull List<McbWukongSlave> slaves) {
        // Copies the elements, so later changes to the caller's list are not seen.
        mMcbWkSlave.addAll(slaves);
    }

    @Override
    public ClibShortcutPower getShortcutPower() {
        for (McbWukongSlave slave : mMcbWkSlave) {
            if (slave.supportShortcutPower()) {
                // Slaves are checked in list order, so the first supporting slave's state stands
                // for the whole group.
                return slave.getShortcutPower();
            }
        }
        return null;
    }

    @Override
    public boolean isSupportShortcutPower() {
        for (McbWukongSlave slave : mMcbWkSlave) {
            if (slave.supportShortcutPower()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int sendShortcutPowerCmd(boolean enable, boolean onOff, int time) {
        int ret = -1;
        for (McbWukongSlave slave : mMcbWkSlave) {
            if (MacbeeSlave.jniMacbSetShortcutPower(slave.getHandle(), enable, onOff, time) == 0) {
                // Returns 0 if at least one send returned 0; failures of other slaves are not
                // reported, and an empty list leaves -1.
                ret = 0;
            }
        }
        return ret;
    }
}
