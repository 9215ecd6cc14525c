package com.galmevo.comm.light.impl;

import com.galmevo.comm.light.data.BaseLight;

/**
 * 下发灯控制命令
 */
public interface LightSendCmdInterface {
    /**
     * @param atomId   命令号
     * @param atomName 命令名 (或设备标识)
     * @param status   灯状态
     * @return 0 成功, 其他失败
     */
    int sendLightCtrlCmd(byte atomId, String atomName, BaseLight status);
}
