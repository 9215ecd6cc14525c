package com.galmevo.history.data;

/**
 * Time-granularity summary (newest indexes), handed to HistoryRecordModule.jniUpdateTmGMaxV2Info.
 * No code reads its fields yet: the native library fills or reads it as a whole.
 */
public class ClibTmGMaxV2Info {
    public static String[] memberSequence() {
        return new String[0];
    }
}
