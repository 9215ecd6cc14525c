package com.galmevo.timer;

import android.support.annotation.Nullable;

import com.galmevo.timer.data.ClibTimer;

/**
 * The texts of a device's timers on the timer list.
 */
public interface TimerUiParser {

    /**
     * @return what the timer does, e.g. "On"; null for no text
     */
    @Nullable
    String parseAction(ClibTimer timer);
}
