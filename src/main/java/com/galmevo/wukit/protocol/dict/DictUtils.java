package com.galmevo.wukit.protocol.dict;

/**
 * Keys of the device dictionary.
 */
public final class DictUtils {
    private DictUtils() {
    }

    /**
     * The key a device's own values are stored under: its serial number in decimal.
     */
    public static String getDefaultKey(long sn) {
        return String.valueOf(sn);
    }
}
