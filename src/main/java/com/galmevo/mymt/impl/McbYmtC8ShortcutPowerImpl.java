/*
 * Exposes one or more C8 slaves as a single shortcut power source. Reads come from the first
 * slave, in insertion order, that supports the feature, and support is reported when any slave has
 * it. Commands are sent to every slave. The constructors add the given slaves into the instance's
 * own list.
 */
package com.galmevo.mymt.impl;

import android.support.annotation.NonNull;

import com.galmevo.mcbgw.dev.MacbeeSlave;
import com.galmevo.mymt.dev.McbYmtC8Slave;
import com.galmevo.wukit.data.ClibShortcutPower;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * MACBEE 用电量计量支持
 *              - [C8新风网关从机通用]
 */
public class McbYmtC8ShortcutPowerImpl implements ShortcutPowerImpl {

    private List<McbYmtC8Slave> mMcbWkSlave = new ArrayList<>();

    public McbYmtC8ShortcutPowerImpl(@NonNull McbYmtC8Slave slave) {
        mMcbWkSlave.add(slave);
    }

    public McbYmtC8ShortcutPowerImpl(@NonNull List<McbYmtC8Slave> wlSlaves) {
        mMcbWkSlave.addAll(wlSlaves);
    }

    @Override
    public ClibShortcutPower getShortcutPower() {
        // Returns null when the list is empty or no slave supports shortcut power.
        for (McbYmtC8Slave slave : mMcbWkSlave) {
            // 获取第一个的快捷用电数据
            if (slave.supportShortcutPower()) {
                return slave.getShortcutPower();
            }
        }
        return null;
    }

    @Override
    public boolean isSupportShortcutPower() {
        for (McbYmtC8Slave slave : mMcbWkSlave) {
            // 有一个支持则支持
            if (slave.supportShortcutPower()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int sendShortcutPowerCmd(boolean dispPw, boolean dispHis, int sel) {
        for (McbYmtC8Slave slave : mMcbWkSlave) {
            // Sent to every slave whether or not it reports support; the native call's result is
            // discarded and 0 is always returned.
            MacbeeSlave.jniMacbSetShortcutPower(slave.getHandle(), dispPw, dispHis, sel);
        }
        return 0;
    }
}
