package com.galmevo.switchpanel.impl;

import com.galmevo.timer.impl.DefaultTimerParser;

/**
 * 开关面板定时的文字: on or off.
 */
public class SwitchPanelTimerParser extends DefaultTimerParser {
}
