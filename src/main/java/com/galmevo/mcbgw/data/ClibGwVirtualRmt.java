package com.galmevo.mcbgw.data;

/**
 * Gateway virtual remote (a remote the gateway simulates to control light groups).
 */
public class ClibGwVirtualRmt implements Cloneable {
    /** Whether the gateway supports virtual remotes */
    public boolean mValid;
    /** Whether the virtual remote is enabled */
    public boolean mEnable;
    /** Virtual remote id */
    public int mRemoteId;

    public static String[] memberSequence() {
        return new String[] {"mValid", "mEnable", "mRemoteId"};
    }

    public boolean isValid() {
        return mValid;
    }

    public boolean isEnable() {
        return mEnable;
    }

    @Override
    public ClibGwVirtualRmt clone() throws CloneNotSupportedException {
        return (ClibGwVirtualRmt) super.clone();
    }
}
