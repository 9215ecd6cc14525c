/*
 * Pairs one handle with a list of event ranges; isCare first filters by handle, then accepts the
 * event if any range holds it. Ranges are kept in the order they were added and may overlap, since
 * only exact duplicates are refused. The copy-on-write list lets one thread iterate while another
 * adds or removes ranges.
 */
package com.galmevo.wukit.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The event ranges watched for one handle. Handle 0 watches the events of every handle.
 */
public class EventCareItem {
    private int mHandle;
    private List<IntRange> mEventRange = new CopyOnWriteArrayList<IntRange>();

    public EventCareItem(int handle) {
        mHandle = handle;
    }

    public boolean isSameHandle(int handle) {
        return mHandle == handle;
    }

    public boolean isCare(int event, int handle) {
        // Handle 0 on this item passes every handle; otherwise the handle must match exactly, so
        // an item for handle 7 ignores events for handle 8.
        if (mHandle != 0 && mHandle != handle) {
            return false;
        }
        for (IntRange range : mEventRange) {
            if (range.isInRange(event)) {
                return true;
            }
        }
        return false;
    }

    /**
     * An exact duplicate range is skipped.
     */
    public void addEventRange(int start, int end) {
        for (IntRange range : mEventRange) {
            if (range.isSameRange(start, end)) {
                return;
            }
        }
        mEventRange.add(new IntRange(start, end));
    }

    /**
     * Removes the range registered with exactly these bounds.
     */
    public void removeEventRange(int start, int end) {
        for (IntRange range : mEventRange) {
            if (range.isSameRange(start, end)) {
                mEventRange.remove(range);
                return;
            }
        }
    }

    public boolean isIntersect(EventCareItem other) {
        // True if any pair of ranges overlaps; the two items' handles are not compared.
        for (IntRange range : mEventRange) {
            for (IntRange otherRange : other.mEventRange) {
                if (range.isIntersect(otherRange)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isEmpty() {
        return mEventRange.isEmpty();
    }
}
