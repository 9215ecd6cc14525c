package com.galmevo.htllock.data;

/**
 * Parameters to add a user (or a key to a user), handed to the library.
 */
public class ClibAddUserParam {
    /** User role: 1 admin, 2 ordinary user */
    public byte mRoll;
    /** Create id of an existing user, -1 for a new user */
    public short mId;
    /** Unlock type: 1 fingerprint, 2 password, 3 card */
    public byte mType;
    /** The password for the password type, empty for the others */
    public byte[] mKeys;

    public static String[] memberSequence() {
        return new String[] { "mRoll", "mId", "mType", "mKeys" };
    }

    public void setRoll(byte roll) {
        mRoll = roll;
    }

    public void setId(short id) {
        mId = id;
    }

    public void setType(byte type) {
        mType = type;
    }

    public void setKeys(byte[] keys) {
        mKeys = keys;
    }
}
