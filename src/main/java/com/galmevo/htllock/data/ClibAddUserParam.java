package com.galmevo.htllock.data;

/**
 * 添加用户（或给用户添加钥匙）的参数，交给底层。
 */
public class ClibAddUserParam {
    /** 用户身份，1 - 管理员，2 - 普通用户 */
    public byte mRoll;
    /** 已有用户的创建 id，-1 表示新用户 */
    public short mId;
    /** 开锁方式，1 指纹，2 密码，3 门卡 */
    public byte mType;
    /** 密码方式时的密码，其余方式为空 */
    public byte[] mKeys;

    public static String[] memberSequence() {
        return new String[] { "mRoll", "mId", "mType", "mKeys" };
    }

    public void setRoll(byte roll) {
        mRoll = roll;
    }

    public void setId(short id) {
        mId = id;
    }

    public void setType(byte type) {
        mType = type;
    }

    public void setKeys(byte[] keys) {
        mKeys = keys;
    }
}
