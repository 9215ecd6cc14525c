/*
 * Gateway LAN user management state as two booleans filled by the native library.
 */
package com.galmevo.wukit.data;

/**
 * <p>网关的局域网用户管理(智能防御)状态.</p>
 */
public class ClibLanUserManage implements Cloneable {
    public boolean     mDataValid;
    public boolean     mEnable;        // 是否开启

    public static String[] memberSequence() {
        return new String[] {"mDataValid", "mEnable"};
    }

    /**
     * A shallow copy is a full copy here, as both fields are booleans.
     */
    @Override
    public ClibLanUserManage clone() throws CloneNotSupportedException {
        return (ClibLanUserManage) super.clone();
    }

    public boolean isDataValid() {
        return mDataValid;
    }

    public boolean isEnable() {
        return mEnable;
    }
}
