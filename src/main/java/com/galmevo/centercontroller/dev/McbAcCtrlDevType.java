/*
 * Passes the gateway aircon controller's sub and extended types to DevType and makes McbAcCtrlInfo
 * the info object created for these devices.
 */
package com.galmevo.centercontroller.dev;

import com.galmevo.centercontroller.data.McbAcCtrlInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;

/**
 * The device type of the aircon controller (gateway sub-device)
 */
public class McbAcCtrlDevType extends DevType {

    public McbAcCtrlDevType(int[] subTypes, int[][] extTypes) {
        super(subTypes, extTypes);
    }

    @Override
    public DevInfoInterface createDevInfo() {
        return new McbAcCtrlInfo();
    }
}
