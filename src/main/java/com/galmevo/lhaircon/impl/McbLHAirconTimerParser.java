package com.galmevo.lhaircon.impl;

import com.galmevo.timer.impl.DefaultTimerParser;

/**
 * 新风地暖定时的文字: on or off.
 */
public class McbLHAirconTimerParser extends DefaultTimerParser {
}
