package com.galmevo.history.data;

/**
 * Kinds of history data. The native library receives a kind as its ordinal, so new kinds go at
 * the end.
 */
public enum HisRecdDataType {
    /** detector records of a bus (macbee) device */
    MCB_DETECT,
    /** body sensor records of a bus device */
    MCB_BODY,
    /** lock records of a bus device */
    MCB_LOCK,
    /** records of a macbee V2 device */
    MCB_MACBEE_V2,
    /** records of a bus device's agent */
    MCB_AGENT,
    /** time-granularity records (curves and their alarms) */
    TMG,
    /** linkage (scene rule) records */
    LNKG,
    /** records of a WiFi plug */
    WUNENG
}
