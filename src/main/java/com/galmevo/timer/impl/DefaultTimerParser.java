/*
 * Turns a switch timer into its On or Off text. Null and period timers get no text, an on/off
 * timer uses its own flag, and any other timer falls back to its type.
 */
package com.galmevo.timer.impl;

import android.support.annotation.Nullable;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.timer.R;
import com.galmevo.timer.TimerUiParser;
import com.galmevo.timer.data.ClibOnoffTimer;
import com.galmevo.timer.data.ClibTimer;

/**
 * Timer texts of a device that only switches on and off.
 */
public class DefaultTimerParser implements TimerUiParser {

    @Override
    @Nullable
    public String parseAction(ClibTimer timer) {
        if (timer == null || timer.isPeriod()) {
            return null;
        }
        boolean on;
        if (timer instanceof ClibOnoffTimer) {
            on = ((ClibOnoffTimer) timer).isOnoff();
        } else if (timer.getType() == ClibTimer.TYPE_ON) {
            on = true;
        } else if (timer.getType() == ClibTimer.TYPE_OFF) {
            on = false;
        } else {
            // A plain ClibTimer whose type is neither on nor off gets no text.
            return null;
        }
        return ThemeManager.getString(on ? R.string.cmtm_action_on : R.string.cmtm_action_off);
    }
}
