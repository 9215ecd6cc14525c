package com.galmevo.mcbdoormagnet.dev;

/**
 * 门磁控制接口
 */
public interface IDoorMagnetCtrl {
    /**
     * 布防/撤防
     *
     * @param guard true 布防，false 撤防
     * @return 操作结果，0 成功
     */
    int ctrlGuardState(boolean guard);
}
