package com.galmevo.history.data;

/**
 * Query of a time-granularity summary, handed to HistoryRecordModule.jniQueryTmGMaxV2.
 * No code reads its fields yet: the native library fills or reads it as a whole.
 */
public class ClibTmRMaxV2Param {
    public static String[] memberSequence() {
        return new String[0];
    }
}
