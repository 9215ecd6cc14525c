/*
 * Brightness get and set plus a night-mode switch for a single-colour light.
 */
package com.galmevo.comm.light.impl;

/**
 * 单色灯控制
 */
public interface LightCInterface {
    /** 亮度 1-100 */
    byte getLightValue();

    int setLightValue(byte lightValue);

    int setNightMode();
}
