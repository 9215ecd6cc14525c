package com.galmevo.commonaircon.data;

/**
 * Fixed values of the common air conditioner.
 */
public class CmacFinalParam {
    /**
     * An IR code id of 0 means that no code is matched.
     *
     * @param irId the IR code id the device reports
     * @return true when the id names no code
     */
    public static boolean invalidIrtId(short irId) {
        return irId == 0;
    }
}
