/*
 * Carries the mode, temperature, wind and swing bytes of one curve point, with a getter and a
 * setter for each.
 */
package com.galmevo.commonaircon.data;

/**
 * One point (one hour) of the smart temperature curve: mode, temperature, wind, swing.
 */
public class ClibCmacSTCPoint implements Cloneable {
    public byte mMode;
    public byte mTemp;
    public byte mWind;
    public byte mWindDir;

    /**
     * Names each field of this class in the order of the declarations above, so each entry has to
     * match a field name exactly.
     */
    public static String[] memberSequence() {
        return new String[]{"mMode", "mTemp", "mWind", "mWindDir"};
    }

    public byte getMode() {
        return mMode;
    }

    public void setMode(byte mode) {
        mMode = mode;
    }

    public byte getTemp() {
        return mTemp;
    }

    public void setTemp(byte temp) {
        mTemp = temp;
    }

    public byte getWind() {
        return mWind;
    }

    public void setWind(byte wind) {
        mWind = wind;
    }

    public byte getWindDir() {
        return mWindDir;
    }

    public void setWindDir(byte windDir) {
        mWindDir = windDir;
    }

    /**
     * Every field is a primitive byte, so the shallow super.clone is a full copy; the class
     * implements Cloneable, so the catch branch returning null is not reached.
     */
    @Override
    public ClibCmacSTCPoint clone() {
        try {
            return (ClibCmacSTCPoint) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
