package com.galmevo.switchpanel.impl;

import com.galmevo.timer.impl.OnOffTimerExtraImpl;

/**
 * 开关面板定时的编辑项：定时开或关
 */
public class SwitchPanelTimerExtraImpl extends OnOffTimerExtraImpl {
}
