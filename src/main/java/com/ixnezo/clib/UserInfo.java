package com.ixnezo.clib;

/**
 * A user of the older version's library, with the device that it masters.
 */
public class UserInfo {
    /** The user's master device, filled by the library. */
    public DevInfo master_dev;

    public DevInfo getMasterDeviceInfo() {
        return master_dev;
    }
}
