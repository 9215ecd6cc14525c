package com.ixnezo.clib;

/**
 * What the native library tells of itself: its limits.
 */
public class CLibInfo {
    public Limit limit;

    /**
     * The library's limits on names.
     */
    public static class Limit {
        /** Longest user-given name, 0 when the library gives no limit. */
        public int max_user_name_len;
    }
}
