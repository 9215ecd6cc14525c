package com.galmevo.commonaircon.data;

/**
 * One step of the IR code match: the key to press and the codes to try with it, in order.
 */
public class ClibCmacIrtMatchItem {
    /** Id of this step, named by a code's mNextMatchId */
    public byte mMatchId;
    /** The key the user presses in this step */
    public byte mKeyId;
    public ClibCmacIrtTryItem[] mTryItems;

    public static String[] memberSequence() {
        return new String[]{"mMatchId", "mKeyId", "mTryItems"};
    }

    public byte getMatchId() {
        return mMatchId;
    }

    /**
     * One code to try: its id, and the step that follows when the device did not react (0: the
     * code is the match).
     */
    public static class ClibCmacIrtTryItem {
        public int mIrId;
        public byte mNextMatchId;

        public static String[] memberSequence() {
            return new String[]{"mIrId", "mNextMatchId"};
        }

        public int getIrId() {
            return mIrId;
        }
    }
}
