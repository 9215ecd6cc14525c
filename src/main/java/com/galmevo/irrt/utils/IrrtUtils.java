package com.galmevo.irrt.utils;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.irrt.dev.McbIrrtSlave;

/**
 * Helpers of the IR repeater pages.
 */
public class IrrtUtils {
    /**
     * @param handle the device handle
     * @return the IR repeater of the handle, null when the handle names another device or none
     */
    public static McbIrrtSlave findIrrtSlave(int handle) {
        BaseDev dev = UiShareData.sApiFactory.getDev(handle);
        return dev instanceof McbIrrtSlave ? (McbIrrtSlave) dev : null;
    }
}
