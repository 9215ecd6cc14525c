package com.galmevo.wukit.event;

/**
 * Half-open range of event codes, [start, end): a single event e is the range [e, e + 1).
 */
public class IntRange {
    private int mStart;
    private int mEnd;

    public IntRange(int start, int end) {
        mStart = start;
        mEnd = end;
    }

    public boolean isInRange(int value) {
        return value >= mStart && value < mEnd;
    }

    public boolean isSameRange(int start, int end) {
        return mStart == start && mEnd == end;
    }

    public boolean isIntersect(IntRange other) {
        return mStart < other.mEnd && other.mStart < mEnd;
    }
}
