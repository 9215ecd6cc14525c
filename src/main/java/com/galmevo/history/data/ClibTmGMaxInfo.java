package com.galmevo.history.data;

/**
 * Time-granularity summary of the first version, handed to HistoryRecordModule.jniUpdateTmGMaxInfo.
 * No code reads its fields yet: the native library fills or reads it as a whole.
 */
@Deprecated
public class ClibTmGMaxInfo {
}
