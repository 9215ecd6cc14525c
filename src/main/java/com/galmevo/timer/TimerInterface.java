package com.galmevo.timer;

import android.support.annotation.Nullable;

import com.galmevo.timer.data.ClibTimer;

import java.util.List;

/**
 * The timers of one device: read, add or change, and delete them.
 */
public interface TimerInterface {
    /** Page-side kind of timer: runs at one time */
    int BASE_TYPE_POINT = 1;
    /** Page-side kind of timer: runs from one time for a duration */
    int BASE_TYPE_PERIOD = 2;

    /**
     * @param baseType {@link #BASE_TYPE_POINT} or {@link #BASE_TYPE_PERIOD}
     * @return the device's timer type for it, 0 when the device has none
     */
    short convertTimerType(int baseType);

    /**
     * @param type the device's timer type
     * @return a new timer of the type, set from the device's state; null when the type is not
     * supported
     */
    @Nullable
    ClibTimer generateTimer(short type);

    boolean isSupportAdvance();

    /**
     * @return whether the device takes period timers
     */
    boolean isSupportPeriod();

    /**
     * Adds the timer (id 0) or changes the one of its id.
     *
     * @return 0 when the command was sent, else the kit's error code
     */
    int timerSet(ClibTimer timer);

    /**
     * @return 0 when the command was sent, else the kit's error code
     */
    int timerDel(short tid);

    @Nullable
    ClibTimer getTimer(short tid);

    List<? extends ClibTimer> getTimers();
}
