package com.galmevo.htllock.data;

/**
 * 修改用户头像的参数，交给底层。
 */
public class ClibSetPicParam {
    /** 用户记录的索引 */
    public short mIndex;
    /** 头像 id */
    public short mPicId;

    public static String[] memberSequence() {
        return new String[] { "mIndex", "mPicId" };
    }

    public ClibSetPicParam(short index, short picId) {
        mIndex = index;
        mPicId = picId;
    }
}
