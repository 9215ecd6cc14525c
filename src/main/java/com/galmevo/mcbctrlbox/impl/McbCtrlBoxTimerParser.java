package com.galmevo.mcbctrlbox.impl;

import com.galmevo.timer.impl.DefaultTimerParser;

/**
 * Timer texts of a control box: its timers switch it on and off.
 */
public class McbCtrlBoxTimerParser extends DefaultTimerParser {
}
