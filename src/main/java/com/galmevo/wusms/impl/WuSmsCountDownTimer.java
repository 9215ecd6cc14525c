/*
 * A 60-second countdown that ticks once a second, gives subclasses the whole seconds left through
 * onRemainTime, and only logs when it finishes.
 */
package com.galmevo.wusms.impl;

import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.common.CountDownTimer;

public abstract class WuSmsCountDownTimer extends CountDownTimer {

    private static final int DEF_COUNT_DOWN_TIMER_MS = 60000;

    public WuSmsCountDownTimer() {
        super(DEF_COUNT_DOWN_TIMER_MS, 1000);
    }

    @Override
    public final void onTick(long remain) {
        // Integer division drops the fraction, so a remain of 59500 ms gives 59.
        onRemainTime(((int)(remain / 1000)));
    }

    protected abstract void onRemainTime(int sec);

    @Override
    public void onFinish() {
        Log.Tools.d("Wu SMS Countdown Timer Finish.");
    }

}
