package com.galmevo.electric.data;

/**
 * Electricity used in one period, in Wh.
 */
public class ClibElecStat implements Cloneable {
    /** Electricity used, Wh */
    public int mElec;

    public static String[] memberSequence() {
        return new String[]{"mElec"};
    }

    @Override
    public ClibElecStat clone() throws CloneNotSupportedException {
        return (ClibElecStat) super.clone();
    }
}
