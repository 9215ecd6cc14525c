/*
 * Panel state filled by the native layer: key count, whether infrared forwarding is present, and
 * the keys; clone copies it deeply.
 */
package com.galmevo.scpn.data;

/**
 * 场景面板状态：按键数、是否带红外转发和各按键
 */
public class CLibScpnState implements Cloneable {
    /** 按键数 */
    public byte mKeyCount;
    /** 是否具备红外转发模块 */
    public boolean mSupportRcu;
    public CLibScpnKey[] mKeys;

    public static String[] memberSequence() {
        return new String[]{ "mKeyCount", "mSupportRcu", "mKeys" };
    }

    @Override
    public CLibScpnState clone() throws CloneNotSupportedException {
        // Copies the array and every key, so editing a key of the clone, as setKeyName does, never
        // reaches the original; null entries stay null.
        CLibScpnState state = (CLibScpnState) super.clone();
        if (mKeys != null) {
            state.mKeys = mKeys.clone();
            for (int i = 0; i < mKeys.length; i++) {
                state.mKeys[i] = mKeys[i] == null ? null : mKeys[i].clone();
            }
        }
        return state;
    }
}
