package com.galmevo.centercontroller.data;

import com.galmevo.wukit.data.ClibShortcutPower;

/**
 * The shortcut power state of an air conditioner sub-device, filled by the native library.
 */
public class ClibAcShortcutPower extends ClibShortcutPower {

    @Override
    public ClibAcShortcutPower clone() throws CloneNotSupportedException {
        return (ClibAcShortcutPower) super.clone();
    }
}
