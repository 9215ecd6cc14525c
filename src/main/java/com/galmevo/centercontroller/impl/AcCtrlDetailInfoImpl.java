package com.galmevo.centercontroller.impl;

import com.galmevo.centercontroller.dev.McbAcCtrlSlave;
import com.galmevo.mcbgw.impl.DefaultMcbSlaveDetailInfoImpl;

/**
 * 空调控制器的设备详情: a gateway accessory's detail info.
 */
public class AcCtrlDetailInfoImpl extends DefaultMcbSlaveDetailInfoImpl {

    public AcCtrlDetailInfoImpl(McbAcCtrlSlave slave) {
        super(slave);
    }
}
