package com.galmevo.base.api;

import java.util.List;

/**
 * A device (gateway) that holds slaves.
 */
public interface Master {
    /** 主机的sn */
    long getSn();

    /** 所有子设备 */
    List<Slave> getAllSlaves();

    /** 按句柄查找子设备，不存在时返回null */
    Slave getSlave(int handle);

    /** 按sn查找子设备，不存在时返回null */
    Slave getSlave(long slaveSn);
}
