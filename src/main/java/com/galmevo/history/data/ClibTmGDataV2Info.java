package com.galmevo.history.data;

/**
 * Time-granularity records, handed to HistoryRecordModule.jniUpdateTmGDataV2Info.
 * No code reads its fields yet: the native library fills or reads it as a whole.
 */
public class ClibTmGDataV2Info {
    public static String[] memberSequence() {
        return new String[0];
    }
}
