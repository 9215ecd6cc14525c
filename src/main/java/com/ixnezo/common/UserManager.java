package com.ixnezo.common;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.UserInfo;

/**
 * Finds the users of the older version's library.
 */
public class UserManager {
    private static final UserManager sInstance = new UserManager();

    private UserManager() {
    }

    public static UserManager sharedUserManager() {
        return sInstance;
    }

    /** The user of a handle, null when there is none. */
    public UserInfo findUserByHandle(int handle) {
        return CLib.UserLookup(handle);
    }
}
