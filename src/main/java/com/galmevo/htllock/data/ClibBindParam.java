package com.galmevo.htllock.data;

/**
 * Parameters to bind a key to a user (or unbind it), handed to the library.
 */
public class ClibBindParam {
    /** The user's create id */
    public short mUserId;
    /** The key's create id */
    public short mKeyId;

    public static String[] memberSequence() {
        return new String[] { "mUserId", "mKeyId" };
    }

    public ClibBindParam(short userId, short keyId) {
        mUserId = userId;
        mKeyId = keyId;
    }
}
