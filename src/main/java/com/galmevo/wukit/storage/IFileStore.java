package com.galmevo.wukit.storage;

import java.io.File;

/**
 * Files under one storage root ({@link StoreDir}), worked on through a current directory.
 */
public interface IFileStore {
    /**
     * Moves the current directory down through the given names ("..": one up) and creates it.
     */
    void changeDir(String... dirs);

    File getCurrentFile();

    /**
     * Deletes a file or a whole directory; path is absolute or a name in the current directory.
     */
    boolean remove(String path);

    boolean existFile(String name);

    /**
     * Appends the bytes to the named file in the current directory, creating it if needed.
     */
    boolean saveBytes(String name, byte[] data);

    /**
     * Deletes everything in the current directory, keeping the directory.
     */
    boolean clearAll();
}
