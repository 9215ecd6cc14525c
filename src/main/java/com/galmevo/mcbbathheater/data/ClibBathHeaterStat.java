/*
 * Holds the bath heater switches and mode as public fields, with a getter and setter for each
 * switch and only a getter for the mode; clone copies them all.
 */
package com.galmevo.mcbbathheater.data;

/**
 * Bath heater state: mode (1 bath mode, others panel mode), two heaters, light, vent, fan, auto
 * bath, smart standby. Filled by the native library in memberSequence() order.
 */
public class ClibBathHeaterStat implements Cloneable {
    public byte mMode;
    public boolean mHeat1;
    public boolean mHeat2;
    public boolean mLight;
    public boolean mWind;
    public boolean mGasEnable;
    public boolean mSmartWait;
    public boolean mAutoBath;

    public static String[] memberSequence() {
        // Lists all eight fields by name, in declaration order, so renaming a field leaves this
        // list stale.
        return new String[]{"mMode", "mHeat1", "mHeat2", "mLight", "mWind", "mGasEnable",
                            "mSmartWait", "mAutoBath"};
    }

    /**
     * The mode has no setter here; only the public field can change it.
     */
    public byte getMode() {
        return mMode;
    }

    public boolean isHeat1() {
        return mHeat1;
    }

    public void setHeat1(boolean heat1) {
        mHeat1 = heat1;
    }

    public boolean isHeat2() {
        return mHeat2;
    }

    public void setHeat2(boolean heat2) {
        mHeat2 = heat2;
    }

    public boolean isLight() {
        return mLight;
    }

    public void setLight(boolean light) {
        mLight = light;
    }

    public boolean isWind() {
        return mWind;
    }

    public void setWind(boolean wind) {
        mWind = wind;
    }

    public boolean isGasEnable() {
        return mGasEnable;
    }

    public void setGasEnable(boolean gasEnable) {
        mGasEnable = gasEnable;
    }

    public boolean isSmartWait() {
        return mSmartWait;
    }

    public void setSmartWait(boolean smartWait) {
        mSmartWait = smartWait;
    }

    public boolean isAutoBath() {
        return mAutoBath;
    }

    public void setAutoBath(boolean autoBath) {
        mAutoBath = autoBath;
    }

    @Override
    public ClibBathHeaterStat clone() throws CloneNotSupportedException {
        // Every field is a primitive, so the shallow copy of Object.clone is a full copy, and
        // since the class implements Cloneable the declared exception is not thrown here.
        return (ClibBathHeaterStat) super.clone();
    }
}
