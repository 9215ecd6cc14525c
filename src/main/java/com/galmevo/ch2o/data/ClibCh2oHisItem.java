package com.galmevo.ch2o.data;

/**
 * One sample of the formaldehyde density curve, filled by the library.
 */
public class ClibCh2oHisItem implements Cloneable {
    /** Sample time, Unix seconds */
    public int mTimeStamp;
    /** Formaldehyde density, 0.01 mg/m³ */
    public short mDensity;

    public static String[] memberSequence() {
        return new String[] { "mTimeStamp", "mDensity" };
    }

    @Override
    public ClibCh2oHisItem clone() throws CloneNotSupportedException {
        return (ClibCh2oHisItem) super.clone();
    }
}
