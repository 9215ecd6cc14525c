package com.galmevo.htllock.data;

/**
 * 把一把钥匙绑定到用户（或解除绑定）的参数，交给底层。
 */
public class ClibBindParam {
    /** 用户的创建 id */
    public short mUserId;
    /** 钥匙的创建 id */
    public short mKeyId;

    public static String[] memberSequence() {
        return new String[] { "mUserId", "mKeyId" };
    }

    public ClibBindParam(short userId, short keyId) {
        mUserId = userId;
        mKeyId = keyId;
    }
}
