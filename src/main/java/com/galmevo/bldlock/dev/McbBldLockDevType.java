package com.galmevo.bldlock.dev;

import com.galmevo.bldlock.data.McbBldLockInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;

/**
 * Device type of the bridge lock; makes an empty {@link McbBldLockInfo} for each matching device.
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
