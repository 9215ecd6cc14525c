package com.galmevo.commonaircon.impl;

/**
 * 空调控制接口: the commands an air conditioner (or a branch of one) takes. Each returns the
 * library's result, 0 on success.
 */
public interface AcCtrlInterface {
    /* 开关机 */
    int setPower(boolean on);

    /* 设置模式 */
    int setMode(byte mode);

    /* 设置温度 */
    int setTemp(byte temp);

    /* 设置风速 */
    int setWind(byte wind);

    /* 设置扫风 */
    int setWindDirect(byte windDirect);
}
