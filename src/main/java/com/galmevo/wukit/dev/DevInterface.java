package com.galmevo.wukit.dev;

/**
 * <p>设备对象的基本接口.</p>
 * The device objects that DevInfoInterface.createDevInterface() builds implement it.
 */
public interface DevInterface {
    /** 设备句柄 */
    int getHandle();

    /** 设备序列号 */
    long getSn();

    /** 设备是否在线 */
    boolean isOnline();

    /** 设备是否已授权 */
    boolean isAuthorized();
}
