package com.galmevo.curtain.impl;

import com.galmevo.base.api.impl.Default60DevSettingImpl;

/**
 * Curtain settings page: the common device items (name, room, info).
 */
public class CurtainDev60SettingImpl extends Default60DevSettingImpl {
}
