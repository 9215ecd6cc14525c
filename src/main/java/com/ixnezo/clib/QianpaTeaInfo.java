package com.ixnezo.clib;

/**
 * State of a teapot with two pots: the kettle (boil side, action 1) and the disinfect pot
 * (action 2). The library fills the raw fields; {@link #setCurStates()} derives the cur_ and
 * mode_is_ fields that pages read. Commands go out through the natives here.
 */
public class QianpaTeaInfo {
    /** Bits of {@link #boil_work} and {@link #disinfect_work}. */
    public static final int WORK_ADD_WATER = 0x01;
    public static final int WORK_HEAT = 0x02;
    public static final int WORK_THERMAL = 0x04;

    /* raw state from the library */
    public boolean onoff;
    /** Error number, 0 for none. */
    public int error;
    /** Water temperature, °C. */
    public int water_temp;
    /** WORK_* bits of the kettle. */
    public int boil_work;
    /** WORK_* bits of the disinfect pot. */
    public int disinfect_work;
    /** The scenes kept in the device. */
    public Scenes scene;

    /* derived by setCurStates */
    public boolean cur_onof;
    public int cur_error;
    public int cur_water_temp;
    /** Whether either pot does anything. */
    public boolean mode_is_on;
    public boolean mode_is_boil_add_water;
    public boolean mode_is_boil_heat_water;
    public boolean mode_is_boil_thermal_water;
    public boolean mode_is_disinfect_add_water;
    public boolean mode_is_disinfect_heat_water;
    public boolean mode_is_disinfect_thermal_water;

    /**
     * The device's scenes: the first num entries of scene are used.
     */
    public static class Scenes {
        public int num;
        public QianpaTeaSenceItem[] scene;
    }

    /**
     * Derives the cur_ and mode_is_ fields from the raw state.
     */
    public void setCurStates() {
        cur_onof = onoff;
        cur_error = error;
        cur_water_temp = water_temp;
        mode_is_boil_add_water = (boil_work & WORK_ADD_WATER) != 0;
        mode_is_boil_heat_water = (boil_work & WORK_HEAT) != 0;
        mode_is_boil_thermal_water = (boil_work & WORK_THERMAL) != 0;
        mode_is_disinfect_add_water = (disinfect_work & WORK_ADD_WATER) != 0;
        mode_is_disinfect_heat_water = (disinfect_work & WORK_HEAT) != 0;
        mode_is_disinfect_thermal_water = (disinfect_work & WORK_THERMAL) != 0;
        mode_is_on = boil_work != 0 || disinfect_work != 0;
    }

    /** Turns the teapot on or off. */
    public static native int QpcpCtrlonoff(int handle, boolean onoff);

    /** Runs the parameters by hand (no scene). */
    public static native int QpcpHandleCtrl(int handle, QianPaTeaSceneparam param);

    /** Fills water into the pot of the action for time seconds; 0 stops filling. */
    public static native int QpcpAddWater(int handle, int action, int time);

    /** Runs a scene with its parameters. */
    public static native int QpcpSceneExecute(int handle, int sceneId, QianPaTeaSceneparam param);

    /** Deletes a scene of the device. */
    public static native int QpcpDelScene(int handle, int sceneId);

    /** Adds or changes a scene of the device. */
    public static native int QpcpSceneModify(int handle, QianpaTeaSenceItem item);
}
