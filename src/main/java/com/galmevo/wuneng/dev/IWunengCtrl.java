package com.galmevo.wuneng.dev;

/**
 * Switching a plug, or a group of plugs, on and off.
 */
public interface IWunengCtrl {

    boolean isPowerOn();

    /**
     * @return 0 on success
     */
    int ctrlPower(boolean onoff);
}
