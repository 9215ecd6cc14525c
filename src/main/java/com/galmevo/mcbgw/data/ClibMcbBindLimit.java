package com.galmevo.mcbgw.data;

/**
 * Limit on how many sub-devices the gateway can bind.
 */
public class ClibMcbBindLimit {
    /** Whether the gateway has a bind limit */
    public boolean mSupport;
    /** Most sub-devices that can be bound */
    public int mMaxDevNum;

    public static String[] memberSequence() {
        return new String[] {"mSupport", "mMaxDevNum"};
    }

    public boolean isSupport() {
        return mSupport;
    }

    public int getMaxDevNum() {
        return mMaxDevNum;
    }
}
