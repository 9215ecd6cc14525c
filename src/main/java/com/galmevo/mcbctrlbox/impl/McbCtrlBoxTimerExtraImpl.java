package com.galmevo.mcbctrlbox.impl;

import com.galmevo.timer.impl.OnOffTimerExtraImpl;

/**
 * The control box's timer row: whether the timer switches the box (all relay lines, or the
 * motor open and closed) on or off.
 */
public class McbCtrlBoxTimerExtraImpl extends OnOffTimerExtraImpl {
}
