/*
 * A single call asking the light to report its current state.
 */
package com.galmevo.comm.light.impl;

/**
 * 主动查询灯状态
 */
public interface LightQueryInterface {
    int queryLightStatus();
}
