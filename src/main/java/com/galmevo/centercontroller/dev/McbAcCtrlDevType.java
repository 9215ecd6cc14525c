package com.galmevo.centercontroller.dev;

import com.galmevo.centercontroller.data.McbAcCtrlInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;

/**
 * 空调控制器(网关子设备)的设备类型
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
