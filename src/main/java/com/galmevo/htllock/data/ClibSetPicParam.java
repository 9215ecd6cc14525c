package com.galmevo.htllock.data;

/**
 * Parameters to change a user's picture, handed to the library.
 */
public class ClibSetPicParam {
    /** Index of the user record */
    public short mIndex;
    /** Picture id */
    public short mPicId;

    public static String[] memberSequence() {
        return new String[] { "mIndex", "mPicId" };
    }

    public ClibSetPicParam(short index, short picId) {
        mIndex = index;
        mPicId = picId;
    }
}
