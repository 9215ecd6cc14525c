/*
 * A key record filled by the native layer; memberSequence names its three fields for the native
 * copy.
 */
package com.galmevo.scpn.data;

/**
 * 场景面板的一个按键，由底层填写
 */
public class CLibScpnKey implements Cloneable {
    /** 按键ID，从1开始 */
    public byte mId;
    /** 按键是否有效（设备上有名字） */
    public boolean mIsValid;
    /** 按键名字 */
    public String mName;

    public static String[] memberSequence() {
        return new String[]{ "mId", "mIsValid", "mName" };
    }

    /**
     * A shallow copy is enough, since the fields are primitives and a String.
     */
    @Override
    public CLibScpnKey clone() throws CloneNotSupportedException {
        return (CLibScpnKey) super.clone();
    }
}
