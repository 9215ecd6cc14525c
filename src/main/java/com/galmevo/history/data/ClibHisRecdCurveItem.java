package com.galmevo.history.data;

/**
 * A point of a history curve, copied by the native library.
 * No code reads its fields yet: the native library fills or reads it as a whole.
 */
public class ClibHisRecdCurveItem {
    public static String[] memberSequence() {
        return new String[0];
    }
}
