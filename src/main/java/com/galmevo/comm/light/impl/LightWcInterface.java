/*
 * White-light control: mode id, colour temperature and brightness, automatic dimming and night
 * mode, each with a getter and a setter.
 */
package com.galmevo.comm.light.impl;

/**
 * 白光 (冷暖) 控制
 */
public interface LightWcInterface {
    byte getModeId();

    boolean isWcCtrlMode();

    /** 色温 0 (暖) - 100 (冷) */
    byte getCold();

    /** 白光亮度 1-100 */
    byte getColdLight();

    int setModeId(byte newModeId);

    int setCold(byte newCold);

    /**
     * Sets the colour temperature and brightness in one call, instead of through two separate
     * setters.
     */
    int setColdAndLight(byte newCold, byte newColdLight);

    int setColdLight(byte newColdLight);

    /** 是否打开自动调光 */
    boolean isDaEnabled();

    int setDaEnable(boolean enable);

    boolean isNightMode();

    int setNightMode();
}
