package com.galmevo.centercontroller.data;

import com.galmevo.wukit.data.ClibShortcutPower;

/**
 * 空调子设备的快捷定时开关机状态, filled by the native library.
 */
public class ClibAcShortcutPower extends ClibShortcutPower {

    @Override
    public ClibAcShortcutPower clone() throws CloneNotSupportedException {
        return (ClibAcShortcutPower) super.clone();
    }
}
