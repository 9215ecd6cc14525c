package com.galmevo.kxmaircon.dev;

/**
 * Aircon control interface: the command the aircon pages send to the device.
 */
public interface IKxmAirconCtrl {
    /**
     * @param action 1 power, 2 work mode, 3 set temperature, 4 fan speed, 5 energy saving, 7 PM2.5
     *               setting (fresh air)
     * @param value  the new value of that attribute
     * @return 0 on success
     */
    int ctrlKxmAircon(byte action, byte value);
}
