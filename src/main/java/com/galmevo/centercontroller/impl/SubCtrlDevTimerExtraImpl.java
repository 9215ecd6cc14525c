package com.galmevo.centercontroller.impl;

import com.galmevo.timer.impl.OnOffTimerExtraImpl;

/**
 * 空调控制器子设备定时的编辑项: whether the timer switches the air conditioner on or off.
 */
public class SubCtrlDevTimerExtraImpl extends OnOffTimerExtraImpl {
}
