/*
 * Get and set pairs for a full-colour strip's brightness and flash interval; the setters return an
 * int status.
 */
package com.galmevo.comm.light.impl;

/**
 * 全彩灯带控制
 */
public interface LightBeltInterface {
    /** 亮度 1-100 */
    byte getRgbLight();

    int setRgbLight(byte newRgbLight);

    /** 闪烁间隔 1-255, 越大越慢 */
    int getFlickInterval();

    int setFlickInterval(int interval);
}
