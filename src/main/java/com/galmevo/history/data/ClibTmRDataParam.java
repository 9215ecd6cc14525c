package com.galmevo.history.data;

/**
 * Query of first-version time-granularity records, handed to HistoryRecordModule.jniQueryTmGData.
 * No code reads its fields yet: the native library fills or reads it as a whole.
 */
@Deprecated
public class ClibTmRDataParam {
}
