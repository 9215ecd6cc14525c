package com.galmevo.mcbbodysensor.dev.impl;

/**
 * 人体感应器控制接口
 */
public interface BdsrCtrlInterface {
    /**
     * 布防或撤防
     *
     * @param guardEnable true 布防，false 撤防
     * @return 返回码
     */
    int setGuard(boolean guardEnable);
}
