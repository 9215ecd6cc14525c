package com.galmevo.commonaircon.impl;

/**
 * Aircon control interface: the commands an air conditioner (or a branch of one) takes. Each returns the
 * library's result, 0 on success.
 */
public interface AcCtrlInterface {
    /* Power on/off */
    int setPower(boolean on);

    /* Set mode */
    int setMode(byte mode);

    /* Set temperature */
    int setTemp(byte temp);

    /* Set wind */
    int setWind(byte wind);

    /* Set swing */
    int setWindDirect(byte windDirect);
}
