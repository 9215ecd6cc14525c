package com.ixnezo.clib;

/**
 * The older version's entry to the native library: finds devices and users by handle.
 */
public final class CLib {
    private CLib() {
    }

    /** The device of a handle, null when the library knows none. */
    public static native DevInfo DevLookup(int handle);

    /** The user of a handle, null when the library knows none. */
    public static native UserInfo UserLookup(int handle);
}
