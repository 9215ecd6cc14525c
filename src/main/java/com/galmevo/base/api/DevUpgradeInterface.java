package com.galmevo.base.api;

/**
 * Firmware upgrade of a device.
 */
public interface DevUpgradeInterface {
    /**
     * @return true when the device can be upgraded now
     */
    boolean canUpgrade();

    /**
     * @return true when a slave of this device (a gateway's sub-device) can be upgraded
     */
    boolean canMcbSlaveUpgrade();

    /**
     * The user's one-tap upgrade.
     *
     * @return true when the upgrade was started
     */
    boolean onClickUpgrade();

    /**
     * Starts the firmware upgrade.
     *
     * @return 0 on success, else an error code
     */
    int upgrade();

    /**
     * @return the upgrade progress
     */
    int getUpgradeProgress();
}
