package com.galmevo.htllock.data;

import com.galmevo.htllock.helper.HtlLockHelper;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 门锁上的一条用户记录，由底层填充。每条记录是一把钥匙（指纹、密码或门卡）；
 * 父索引等于自身索引的记录是用户，其余记录是绑定到父索引那个用户的钥匙。
 */
public class ClibUserManage implements Cloneable {
    /** 记录在门锁中的索引 */
    public short mIndex;
    /** 创建 id：高 8 位为开锁方式（1 指纹，2 密码，3 门卡），低 8 位为编号 */
    public short mCreateId;
    /** 所属用户的索引 */
    public short mParentIndex;
    /** 用户身份，1 - 管理员，2 - 普通用户 */
    public byte mIdType;
    /** 用户名称 */
    public String mName;
    /** 用户头像 id */
    public short mPicId;
    /** 该用户开门时是否提醒 */
    public boolean mIsRemind;
    /** 记录是否有效 */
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

    /** 开锁方式，见 {@link HtlLockHelper#getLockType(short)} */
    public int getLockType() {
        return HtlLockHelper.getLockType(mCreateId);
    }

    /** 是用户（而不是绑定到别的用户的钥匙） */
    public boolean isUser() {
        return mIsValid && mParentIndex == mIndex;
    }

    /** 显示的名称：没有名称时显示开锁方式和编号 */
    public String getShowName() {
        return SysUtils.Text.isEmpty(mName) ? HtlLockHelper.parseLockTypeID(mCreateId) : mName;
    }

    @Override
    public ClibUserManage clone() throws CloneNotSupportedException {
        return (ClibUserManage) super.clone();
    }
}
