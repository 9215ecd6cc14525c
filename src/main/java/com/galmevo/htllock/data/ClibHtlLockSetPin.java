package com.galmevo.htllock.data;

/**
 * 门锁的临时密码（最近一次设置的），设置时也作为参数交给底层。
 */
public class ClibHtlLockSetPin implements Cloneable {
    /** 临时密码 */
    public String mPin;

    public static String[] memberSequence() {
        return new String[] { "mPin" };
    }

    @Override
    public ClibHtlLockSetPin clone() throws CloneNotSupportedException {
        return (ClibHtlLockSetPin) super.clone();
    }
}
