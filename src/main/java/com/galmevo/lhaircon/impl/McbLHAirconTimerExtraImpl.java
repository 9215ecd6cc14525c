package com.galmevo.lhaircon.impl;

import com.galmevo.timer.impl.OnOffTimerExtraImpl;

/**
 * Fresh-air floor heater timer edit item: whether the timer switches the device on or off.
 */
public class McbLHAirconTimerExtraImpl extends OnOffTimerExtraImpl {
}
