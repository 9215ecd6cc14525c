package com.galmevo.mcbgw.data;

/**
 * A remote paired with the sub-device, filled by the library.
 */
public class ClibMcbCommRemote implements Cloneable {
    /** Remote id */
    public int mRemoteId;
    /** Remote key id */
    public byte mKeyId;

    public static String[] memberSequence() {
        return new String[] {"mRemoteId", "mKeyId"};
    }

    public int getRemoteId() {
        return mRemoteId;
    }

    public byte getKeyId() {
        return mKeyId;
    }

    @Override
    public ClibMcbCommRemote clone() {
        try {
            return (ClibMcbCommRemote) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
