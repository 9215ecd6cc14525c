package com.galmevo.htllock.data;

/**
 * Parameters to rename a user, handed to the library.
 */
public class ClibSetNameParam {
    /** Index of the user record */
    public short mIndex;
    /** New name */
    public String mUserName;

    public static String[] memberSequence() {
        return new String[] { "mIndex", "mUserName" };
    }

    public void setIndex(short index) {
        mIndex = index;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }
}
