package com.galmevo.mcbbodysensor.dev.impl;

/**
 * Body sensor control
 */
public interface BdsrCtrlInterface {
    /**
     * Arms or disarms
     *
     * @param guardEnable true arm, false disarm
     * @return result code
     */
    int setGuard(boolean guardEnable);
}
