package com.galmevo.wukit.storage;

/**
 * Storage roots of {@link IFileStore}.
 */
public enum StoreDir {
    /** The app's private files directory */
    INNER
}
