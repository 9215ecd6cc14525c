package com.galmevo.curtain.impl;

import android.support.annotation.Nullable;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.curtain.R;
import com.galmevo.timer.TimerUiParser;
import com.galmevo.timer.data.ClibOnoffTimer;
import com.galmevo.timer.data.ClibTimer;

/**
 * Curtain timer texts: an on timer opens the curtain, an off timer closes it.
 */
public class CurtainTimerParser implements TimerUiParser {

    @Override
    @Nullable
    public String parseAction(ClibTimer timer) {
        if (!(timer instanceof ClibOnoffTimer) || timer.isPeriod()) {
            return null;
        }
        return ThemeManager.getString(((ClibOnoffTimer) timer).isOnoff()
                ? R.string.crtn_timer_open : R.string.crtn_timer_close);
    }
}
