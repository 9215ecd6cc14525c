package com.galmevo.decouple.lnkg.data;

import com.galmevo.decouple.lnkg.LnkgUiDataBase;

/**
 * Lines of a multi-line device, for choosing lines in a linkage.
 */
public class CircuitCount extends LnkgUiDataBase {
    private final int mMaxLine;
    private final int mMutexStyle;

    /**
     * @param maxLine    number of lines
     * @param mutexStyle how the lines exclude each other, as the line page reads it
     */
    public CircuitCount(int maxLine, int mutexStyle) {
        mMaxLine = maxLine;
        mMutexStyle = mutexStyle;
    }

    public int getMaxLine() {
        return mMaxLine;
    }

    public int getMutexStyle() {
        return mMutexStyle;
    }
}
