package com.galmevo.mcbdoormagnet.dev;

/**
 * Door magnet control
 */
public interface IDoorMagnetCtrl {
    /**
     * Arms/disarms
     *
     * @param guard true arm, false disarm
     * @return result, 0 on success
     */
    int ctrlGuardState(boolean guard);
}
