package com.galmevo.history;

/**
 * A device that has history records kept on the phone; they are deleted with the device.
 */
public interface HisRecdDev {
}
