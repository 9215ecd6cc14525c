package com.galmevo.mcbbldirt.data;

/**
 * One code to try for a key while matching a remote: the IR code id and, when this code is the
 * right one, the match step to go on with.
 */
public class ClibBldIrtTryItem {
    /** IR code id to try */
    public int mIrId;
    /** Match id of the next step when this code works, 0 when the match is done */
    public int mNextMatchId;

    public static String[] memberSequence() {
        return new String[]{"mIrId", "mNextMatchId"};
    }

    public int getNextMatchId() {
        return mNextMatchId;
    }
}
