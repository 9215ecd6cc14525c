/*
 * Device type that forwards its sub-type and extended-type tables to DevType and builds a new
 * McbBldIrtInfo as the data of each device.
 */
package com.galmevo.mcbbldirt.dev;

import com.galmevo.mcbbldirt.data.McbBldIrtInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;

/**
 * Device type of the IR repeater (gateway sub-device).
 */
public class McbBldIrtDevType extends DevType {

    public McbBldIrtDevType(int[] subTypes, int[][] extTypes) {
        super(subTypes, extTypes);
    }

    @Override
    public DevInfoInterface createDevInfo() {
        return new McbBldIrtInfo();
    }
}
