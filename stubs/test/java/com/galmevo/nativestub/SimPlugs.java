package com.galmevo.nativestub;

import com.galmevo.wukit.data.DevInfoInterface;

/**
 * The native library's stand-in (not the real library): the plain state of the simulated home's
 * the plugs and power boxes (wuneng), the multi-sensor four-in-one, the control boxes and the smart box, filled after the device's common info.
 */
public final class SimPlugs {

    private SimPlugs() {
    }

    /** Sets the plain state of a device of this family; false when the info is none of its. */
    public static boolean fill(DevInfoInterface info) {
        return false;
    }
}
