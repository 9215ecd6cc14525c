package com.ixnezo.clib;

/**
 * Parameters of one teapot run (a scene): action 1 boils, 2 disinfects; a time of 0 leaves that
 * step out.
 */
public class QianPaTeaSceneparam {
    public int action;
    /** Water filling time, s. */
    public int water_time;
    /** Heating temperature, °C. */
    public int temp;
    /** Heating time, min. */
    public int time;
    /** Keep-warm temperature, °C. */
    public int thermal_temp;
    /** Keep-warm time, h. */
    public int thermal_time;
    public int power;
}
