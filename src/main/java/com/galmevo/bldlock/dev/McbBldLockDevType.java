package com.galmevo.bldlock.dev;

import com.galmevo.bldlock.data.McbBldLockInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;

/**
 * 桥连门锁支持的设备类型，为每个匹配的设备创建空的{@link McbBldLockInfo}。
 */
public class McbBldLockDevType extends DevType {

    public McbBldLockDevType(int[] subTypes, int[][] extTypes) {
        super(subTypes, extTypes);
    }

    @Override
    public DevInfoInterface createDevInfo() {
        return new McbBldLockInfo();
    }
}
