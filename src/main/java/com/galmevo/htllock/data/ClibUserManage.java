package com.galmevo.htllock.data;

import com.galmevo.htllock.helper.HtlLockHelper;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * One user record of the lock, filled by the library. Each record is a key (fingerprint, password or card);
 * a record whose parent index is its own index is a user; the others are keys bound to the user at the parent index.
 */
public class ClibUserManage implements Cloneable {
    /** Index of the record in the lock */
    public short mIndex;
    /** Create id: high 8 bits the unlock type (1 fingerprint, 2 password, 3 card), low 8 bits the number */
    public short mCreateId;
    /** Index of the owning user */
    public short mParentIndex;
    /** User role: 1 admin, 2 ordinary user */
    public byte mIdType;
    /** User name */
    public String mName;
    /** User picture id */
    public short mPicId;
    /** Whether this user's unlocks are notified */
    public boolean mIsRemind;
    /** Whether the record is valid */
    public boolean mIsValid;

    public static String[] memberSequence() {
        return new String[] { "mIndex", "mCreateId", "mParentIndex", "mIdType", "mName",
                "mPicId", "mIsRemind", "mIsValid" };
    }

    public int getIndex() {
        return mIndex;
    }

    public short getCreateId() {
        return mCreateId;
    }

    public int getParentIndex() {
        return mParentIndex;
    }

    public int getIdType() {
        return mIdType;
    }

    public String getName() {
        return mName;
    }

    public void setPicId(short picId) {
        mPicId = picId;
    }

    public short getPicId() {
        return mPicId;
    }

    public boolean isStatReminder() {
        return mIsRemind;
    }

    public boolean isDataValid() {
        return mIsValid;
    }

    /** Unlock type, see {@link HtlLockHelper#getLockType(short)} */
    public int getLockType() {
        return HtlLockHelper.getLockType(mCreateId);
    }

    /** A user (not a key bound to another user) */
    public boolean isUser() {
        return mIsValid && mParentIndex == mIndex;
    }

    /** Name shown: the unlock type and number when there is no name */
    public String getShowName() {
        return SysUtils.Text.isEmpty(mName) ? HtlLockHelper.parseLockTypeID(mCreateId) : mName;
    }

    @Override
    public ClibUserManage clone() throws CloneNotSupportedException {
        return (ClibUserManage) super.clone();
    }
}
