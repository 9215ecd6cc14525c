package com.galmevo.wukit.dev;

/**
 * <p>设备的应用类型，用于按用途（安防、温控、家电）归类设备.</p>
 * A device info reports its type through DevInfoInterface.getDevAppliType(); NONE means it
 * belongs to no such group.
 */
public enum DevAppliType {
    /** 无类型 */
    NONE,
    /** 安防 */
    SECURITY,
    /** 温控 */
    TEMP_CONTROL,
    /** 家电 */
    APPLIANCE
}
