package com.galmevo.comm.light.impl;

/**
 * 分层灯 (艺术吸顶灯) 控制: 白光控制加当前图层 1, 2, 3
 */
public interface LightLayerInterface extends LightWcInterface {
    byte getCurrentLayer();

    int setCurrentLayer(byte layer);
}
