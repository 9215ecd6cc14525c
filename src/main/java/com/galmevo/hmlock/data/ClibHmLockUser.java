package com.galmevo.hmlock.data;

import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 本地数据，门锁用户。
 */
public class ClibHmLockUser implements Cloneable {
    /** 用户序号 */
    public byte mId;
    /** 该用户位置是否有效 */
    public boolean mIsValid;
    /** 门锁中保存的用户名 */
    public String mName;

    public static String[] memberSequence() {
        return new String[] {"mId", "mIsValid", "mName"};
    }

    /**
     * 用户在字典中的ID，用户名以设备sn和此ID保存。
     *
     * @param index 用户序号
     * @return 字典ID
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

    /** 门锁中保存的用户名，没有时为空串 */
    public String getName() {
        return SysUtils.Text.isEmpty(mName) ? "" : mName;
    }

    @Override
    public ClibHmLockUser clone() throws CloneNotSupportedException {
        return (ClibHmLockUser) super.clone();
    }
}
