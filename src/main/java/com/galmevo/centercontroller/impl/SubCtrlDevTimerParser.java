package com.galmevo.centercontroller.impl;

import com.galmevo.timer.impl.DefaultTimerParser;

/**
 * Aircon controller sub-device timer texts: on or off.
 */
public class SubCtrlDevTimerParser extends DefaultTimerParser {
}
