package com.galmevo.heatvalve.data;

/**
 * Heat valve temperature parameters (0.1 degree Celsius): manual, heating and economy temperature.
 * At a manual temperature of 4.5 degrees (45) or less the valve is closed (frost guard only).
 * Filled by the native library in memberSequence() order; a control sends it as a whole.
 */
public class ClibHeatValveTemp implements Cloneable {
    /** Manual temperature when off (frost guard, 4.5 degrees) */
    public static final short MANUAL_OFF_TEMP = 45;

    public short mManualTemp;
    public short mHeatTemp;
    public short mEconomyTemp;

    public static String[] memberSequence() {
        return new String[]{"mManualTemp", "mHeatTemp", "mEconomyTemp"};
    }

    public short getManualTemp() {
        return mManualTemp;
    }

    public void setManualTemp(short manualTemp) {
        mManualTemp = manualTemp;
    }

    public void setHeatTemp(short heatTemp) {
        mHeatTemp = heatTemp;
    }

    public void setEconomyTemp(short economyTemp) {
        mEconomyTemp = economyTemp;
    }

    /* The valve is closed at the frost-guard manual temperature */
    public boolean isManualOff() {
        return mManualTemp <= MANUAL_OFF_TEMP;
    }

    @Override
    public ClibHeatValveTemp clone() throws CloneNotSupportedException {
        return (ClibHeatValveTemp) super.clone();
    }
}
