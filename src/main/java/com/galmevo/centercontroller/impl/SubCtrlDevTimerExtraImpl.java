package com.galmevo.centercontroller.impl;

import com.galmevo.timer.impl.OnOffTimerExtraImpl;

/**
 * Aircon controller sub-device timer edit item: whether the timer switches the air conditioner on
 * or off.
 */
public class SubCtrlDevTimerExtraImpl extends OnOffTimerExtraImpl {
}
