package com.galmevo.wukit.storage;

import java.util.Set;

/**
 * A key-value store kept in one SharedPreferences file.
 */
public interface ISharedPrf {
    /**
     * Reads the value saved under key, or defValue when none is saved or it has another type.
     * Objects other than Boolean, Integer, Long, Float and String come back as defValue's class.
     */
    <T> T take(String key, T defValue);

    /**
     * Saves the value under key; a null value removes the key.
     * @return true when written
     */
    boolean save(String key, Object value);

    boolean remove(String key);

    /**
     * Removes every key of this file.
     */
    boolean clearAll();

    Set<String> takeAllKeys();
}
