package com.galmevo.lhaircon.impl;

import com.galmevo.timer.impl.OnOffTimerExtraImpl;

/**
 * 新风地暖定时的编辑项: whether the timer switches the device on or off.
 */
public class McbLHAirconTimerExtraImpl extends OnOffTimerExtraImpl {
}
