package com.galmevo.lhaircon.impl;

import com.galmevo.timer.impl.DefaultTimerParser;

/**
 * Fresh-air floor heater timer texts: on or off.
 */
public class McbLHAirconTimerParser extends DefaultTimerParser {
}
