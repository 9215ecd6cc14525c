package com.galmevo.history.data;

/**
 * Query of a first-version time-granularity summary, handed to HistoryRecordModule.jniQueryTmGMax.
 * No code reads its fields yet: the native library fills or reads it as a whole.
 */
@Deprecated
public class ClibTmRMaxParam {
}
