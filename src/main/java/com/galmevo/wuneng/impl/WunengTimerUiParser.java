package com.galmevo.wuneng.impl;

import com.galmevo.timer.impl.DefaultTimerParser;

/**
 * Timer texts of a plug: it only switches on and off.
 */
public class WunengTimerUiParser extends DefaultTimerParser {
}
