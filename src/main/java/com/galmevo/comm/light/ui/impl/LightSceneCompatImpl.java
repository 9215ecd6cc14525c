/*
 * Adapts an RGB-only light to the scene interface: reading and setting the mode id, and reading
 * the scene brightness, pass through to the RGB interface. New scenes are reported unsupported,
 * and setSceneLight sends nothing to the light.
 */
package com.galmevo.comm.light.ui.impl;

import com.galmevo.comm.light.impl.LightRgbInterface;
import com.galmevo.comm.light.impl.LightSceneInterface;

/**
 * 只有彩光接口的灯: 情景即彩光的模式号, 不支持可调亮度的新情景
 */
public class LightSceneCompatImpl implements LightSceneInterface {
    private LightRgbInterface mRgbImpl;

    public LightSceneCompatImpl(LightRgbInterface rgbImpl) {
        mRgbImpl = rgbImpl;
    }

    @Override
    public byte getModeId() {
        return mRgbImpl.getModeId();
    }

    @Override
    public int setModeId(byte modeId) {
        return mRgbImpl.setModeId(modeId);
    }

    @Override
    public boolean isSupportNewScene() {
        return false;
    }

    @Override
    public byte getSceneLight() {
        return mRgbImpl.getRgbLight();
    }

    /**
     * Returns -2 without any call to the RGB interface.
     */
    @Override
    public int setSceneLight(byte light) {
        // 不支持新情景, 亮度条不显示
        return -2;
    }
}
