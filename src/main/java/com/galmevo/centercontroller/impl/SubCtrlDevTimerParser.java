package com.galmevo.centercontroller.impl;

import com.galmevo.timer.impl.DefaultTimerParser;

/**
 * 空调控制器子设备定时的文字: on or off.
 */
public class SubCtrlDevTimerParser extends DefaultTimerParser {
}
