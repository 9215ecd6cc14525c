package com.galmevo.mcbgw.data;

/**
 * 小能子已配对的遥控器，由jni层填充。
 */
public class ClibMcbCommRemote implements Cloneable {
    /** 遥控器ID */
    public int mRemoteId;
    /** 遥控器按键ID */
    public byte mKeyId;

    public static String[] memberSequence() {
        return new String[] {"mRemoteId", "mKeyId"};
    }

    public int getRemoteId() {
        return mRemoteId;
    }

    public byte getKeyId() {
        return mKeyId;
    }

    @Override
    public ClibMcbCommRemote clone() {
        try {
            return (ClibMcbCommRemote) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
