package com.galmevo.nativestub;

import com.galmevo.wukit.data.DevInfoInterface;

/**
 * The native library's stand-in (not the real library): the plain state of the simulated home's
 * the lights (the gateway light, the lede and magic lights, the light environment meter) and the acousto-optic alarm's light, filled after the device's common info.
 */
public final class SimLights {

    private SimLights() {
    }

    /** Sets the plain state of a device of this family; false when the info is none of its. */
    public static boolean fill(DevInfoInterface info) {
        return false;
    }
}
