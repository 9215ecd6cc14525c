package com.galmevo.community.api;

/**
 * The page-side view of one home, as listed for the user.
 */
public class CmntyUiInfo {
    private int mHandle;
    private int mId;
    private String mName;
    private boolean mCurrentOwner;

    public CmntyUiInfo(int handle, int id, String name, boolean currentOwner) {
        mHandle = handle;
        mId = id;
        mName = name;
        mCurrentOwner = currentOwner;
    }

    public int getHandle() {
        return mHandle;
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    /** Whether the logged-in user owns this home. */
    public boolean isCurrentOwner() {
        return mCurrentOwner;
    }
}
