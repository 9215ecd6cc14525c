package com.galmevo.hmlock.data;

import com.galmevo.wukit.tools.system.SysUtils;

/**
 * Local data: a lock user.
 */
public class ClibHmLockUser implements Cloneable {
    /** User number */
    public byte mId;
    /** Whether this user slot is valid */
    public boolean mIsValid;
    /** User name kept in the lock */
    public String mName;

    public static String[] memberSequence() {
        return new String[] {"mId", "mIsValid", "mName"};
    }

    /**
     * The user's id in the dictionary; user names are kept under the device sn and this id.
     *
     * @param index user number
     * @return dictionary id
     */
    public static int getDictId(int index) {
        return index & 0xFF;
    }

    public int getDictId() {
        return getDictId(mId);
    }

    public boolean isValid() {
        return mIsValid;
    }

    /** User name kept in the lock, empty when none */
    public String getName() {
        return SysUtils.Text.isEmpty(mName) ? "" : mName;
    }

    @Override
    public ClibHmLockUser clone() throws CloneNotSupportedException {
        return (ClibHmLockUser) super.clone();
    }
}
