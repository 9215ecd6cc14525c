package com.galmevo.mcbbldirt.data;

/**
 * One step of matching a remote: the key to test and the codes to try on it.
 */
public class ClibBldIrtMatchItem {
    /** Match id of this step */
    public int mMatchId;
    /** Key to test (an index of the category's keys) */
    public byte mKeyId;
    /** Codes to try */
    public ClibBldIrtTryItem[] mTryItems;

    public static String[] memberSequence() {
        return new String[]{"mMatchId", "mKeyId", "mTryItems"};
    }
}
