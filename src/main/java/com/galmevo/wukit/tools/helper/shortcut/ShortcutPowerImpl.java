package com.galmevo.wukit.tools.helper.shortcut;

import android.support.annotation.Nullable;

import com.galmevo.wukit.data.ClibShortcutPower;

/**
 * A device's (or a group's) shortcut power timer: a timer that switches the device on or off
 * after a while.
 */
public interface ShortcutPowerImpl {

    /**
     * The timer state the device reports; null when there is none.
     */
    @Nullable
    ClibShortcutPower getShortcutPower();

    boolean isSupportShortcutPower();

    /**
     * Sets the timer.
     *
     * @param enable true to start the timer, false to cancel it
     * @param onOff  what the device does when the timer ends: true switches it on
     * @param time   timer length in seconds
     * @return 0 on success
     */
    int sendShortcutPowerCmd(boolean enable, boolean onOff, int time);
}
