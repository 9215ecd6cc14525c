package com.galmevo.history.api;

/**
 * A device's time-granularity history curves.
 */
public interface IHisRecdTmGCurveUI {

    /** Which curve type the first query asks for */
    void setFirstQueryHisType(byte type);

    /** Deletes the kept curve records */
    boolean clearHisItems();
}
