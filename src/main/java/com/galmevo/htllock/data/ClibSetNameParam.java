package com.galmevo.htllock.data;

/**
 * 修改用户名称的参数，交给底层。
 */
public class ClibSetNameParam {
    /** 用户记录的索引 */
    public short mIndex;
    /** 新名称 */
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
