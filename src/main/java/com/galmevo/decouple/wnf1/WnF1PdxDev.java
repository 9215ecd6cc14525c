package com.galmevo.decouple.wnf1;

/**
 * A power box device (single or group), so that other packages can switch it and read its meter.
 */
public interface WnF1PdxDev {

    boolean isPowerOn();

    /**
     * @return 0 on success
     */
    int ctrlPower(boolean open);

    /** 电流, 单位 A */
    float getCurrent();

    /** 功率 */
    int getPower();

    /** 电压 */
    int getVoltage();
}
