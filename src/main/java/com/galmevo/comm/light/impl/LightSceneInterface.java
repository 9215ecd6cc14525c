/*
 * Scene selection by mode id, plus a scene brightness for lights that support new scenes.
 */
package com.galmevo.comm.light.impl;

/**
 * 灯情景模式
 */
public interface LightSceneInterface {
    byte getModeId();

    int setModeId(byte modeId);

    /** 是否支持可调亮度的新情景 */
    boolean isSupportNewScene();

    byte getSceneLight();

    int setSceneLight(byte light);
}
