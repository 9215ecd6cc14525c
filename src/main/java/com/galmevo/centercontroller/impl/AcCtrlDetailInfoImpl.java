package com.galmevo.centercontroller.impl;

import com.galmevo.centercontroller.dev.McbAcCtrlSlave;
import com.galmevo.mcbgw.impl.DefaultMcbSlaveDetailInfoImpl;

/**
 * Aircon controller device details: a gateway accessory's detail info.
 */
public class AcCtrlDetailInfoImpl extends DefaultMcbSlaveDetailInfoImpl {

    public AcCtrlDetailInfoImpl(McbAcCtrlSlave slave) {
        super(slave);
    }
}
