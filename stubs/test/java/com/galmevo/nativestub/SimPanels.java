package com.galmevo.nativestub;

import com.galmevo.wukit.data.DevInfoInterface;

/**
 * The native library's stand-in (not the real library): the plain state of the simulated home's
 * the switch panels, the scene panels, the speech panel and the pad music player, filled after the device's common info.
 */
public final class SimPanels {

    private SimPanels() {
    }

    /** Sets the plain state of a device of this family; false when the info is none of its. */
    public static boolean fill(DevInfoInterface info) {
        return false;
    }
}
