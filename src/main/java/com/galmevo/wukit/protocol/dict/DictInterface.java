package com.galmevo.wukit.protocol.dict;

/**
 * A device info that keeps values (names of lines, users, ...) in the device dictionary.
 */
public interface DictInterface {
    /**
     * The dictionary keys the device's values are stored under.
     */
    String[] getDictKeys();

    /**
     * The device's reset count: values written before the last reset are no longer valid.
     */
    int getDictValidNum();
}
