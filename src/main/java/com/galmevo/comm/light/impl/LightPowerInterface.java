/*
 * Power get and set; CommLightBaseFragment's init fails when a helper has no implementation of
 * this.
 */
package com.galmevo.comm.light.impl;

/**
 * 灯电源
 */
public interface LightPowerInterface {
    boolean getPower();

    int setPower(boolean onoff);
}
