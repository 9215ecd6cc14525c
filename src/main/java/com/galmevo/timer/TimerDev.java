package com.galmevo.timer;

import android.support.annotation.Nullable;

/**
 * A device that keeps timers. The timer pages reach its timers, their texts and its extra edit
 * rows through it.
 */
public interface TimerDev {

    /**
     * @return the device's timers, null while the device has not reported them
     */
    @Nullable
    TimerInterface getTimerInterface();

    /**
     * @return the texts of the device's timers
     */
    TimerUiParser getTimerParser();

    /**
     * @return the device's own rows of the timer edit page
     */
    TimerExtraInterface getTimerExtraInterface();
}
