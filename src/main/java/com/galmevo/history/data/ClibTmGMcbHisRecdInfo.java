package com.galmevo.history.data;

/**
 * Time-granularity history of a bus device, handed to HistoryRecordModule.jniUpdateTmgMcbHisRecdInfo.
 * No code reads its fields yet: the native library fills or reads it as a whole.
 */
public class ClibTmGMcbHisRecdInfo {
    public static String[] memberSequence() {
        return new String[0];
    }
}
