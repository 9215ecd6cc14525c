package com.galmevo.base.api;

/**
 * A device reached through a master (gateway).
 */
public interface Slave {
    /** 设备的sn */
    long getSn();

    /** 设备是否在线 */
    boolean isOnline();

    /** 所属主机（网关）的句柄 */
    int getMasterHandle();

    /** 是否正在绑定到主机 */
    boolean isBinding();

    /** 是否处于未绑定状态 */
    boolean isUnBound();

    /**
     * 绑定到某一主机
     *
     * @param masterHandle 主机的句柄
     * @return true 绑定成功
     */
    boolean bound2Master(int masterHandle);
}
