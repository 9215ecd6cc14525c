package com.galmevo.comm.light.impl;

import android.support.annotation.NonNull;

/**
 * 提供灯控制能力对象: 按能力接口类 (LightPowerInterface, LightRgbInterface ...) 取得实现, 不支持时为 null
 */
public interface LightCtrlImplInterface {
    <T> T getLightImpl(@NonNull Class<T> clazz);
}
