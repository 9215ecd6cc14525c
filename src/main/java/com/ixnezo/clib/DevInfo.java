package com.ixnezo.clib;

/**
 * A device as the native library reports it in the older version.
 */
public class DevInfo {
    /** Last error of the device, 0 for none. */
    public int last_err;
    public boolean is_login;
    public boolean is_online;
    /** Data of the device's own kind, null when it has none. */
    public ComUdpInfo com_udp_info;

    /**
     * Holder of a device's own data, such as a {@link QianpaTeaInfo}.
     */
    public static class ComUdpInfo {
        public Object device_info;
    }
}
