package com.galmevo.wukit.dev;

import com.galmevo.wukit.data.DevInfoInterface;

/**
 * <p>设备实例生成器，由设备信息创建对应的设备对象.</p>
 */
public interface DevGenerator {
    /**
     * @param info 设备信息
     * @return 设备对象，不能创建时返回null
     */
    DevInterface createDevInterface(DevInfoInterface info);
}
