package com.galmevo.history.data;

/**
 * Time-granularity records of the first version, handed to HistoryRecordModule.jniUpdateTmGDataInfo.
 * No code reads its fields yet: the native library fills or reads it as a whole.
 */
@Deprecated
public class ClibTmGDataInfo {
}
