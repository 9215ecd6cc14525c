/*
 * Colour-light control: the mode id, RGB value and colour brightness, and three flags telling
 * which colour mode is current or showing.
 */
package com.galmevo.comm.light.impl;

/**
 * 彩光 (RGB) 控制
 */
public interface LightRgbInterface {
    byte getModeId();

    int getRgb();

    /** 彩光亮度 1-100 */
    byte getRgbLight();

    /** 当前是否直接调色模式 */
    boolean isRgbCtrlMode();

    /** 调色板是否显示彩光面板 */
    boolean isRgbModeShowing();

    /** 当前是否情景模式 */
    boolean isRgbSceneMode();

    int setModeId(byte newModeId);

    int setRgb(int newRgb);

    /**
     * Sets the colour and its brightness in one call, instead of through two separate setters.
     */
    int setRgbAndLight(int newRgb, byte newRgbLight);

    int setRgbLight(byte newRgbLight);
}
