package com.galmevo.wukit.tools.helper.shortcut;

import android.support.annotation.NonNull;

/**
 * A device that has a shortcut power timer.
 */
public interface ShortcutPowerInterface {

    @NonNull
    ShortcutPowerImpl getShortcutPowerImpl();
}
