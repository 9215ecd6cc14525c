package com.galmevo.history.data;

/**
 * Query of time-granularity records, handed to HistoryRecordModule.jniQueryTmGDataV2.
 * No code reads its fields yet: the native library fills or reads it as a whole.
 */
public class ClibTmRDataV2Param {
    public static String[] memberSequence() {
        return new String[0];
    }
}
