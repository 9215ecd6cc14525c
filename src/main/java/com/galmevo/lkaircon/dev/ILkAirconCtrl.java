package com.galmevo.lkaircon.dev;

/**
 * Aircon control interface: the command the aircon pages send to the device.
 */
public interface ILkAirconCtrl {
    /**
     * @param action 0 power, 1 child lock, 2 work mode (scene), 3 run mode, 4 wind speed,
     *               5 set temperature
     * @param value  the new value of that attribute
     * @return 0 on success
     */
    int ctrlLkAircon(byte action, int value);
}
