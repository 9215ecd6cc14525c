/*
 * Whether a gateway supports backing up its config partition, as filled by the native library.
 */
package com.galmevo.wukit.data;

/**
 * <p>网关配置分区备份的信息.</p>
 */
public class ClibDevCfgBackup implements Cloneable {
    public boolean     mSupportBackup; // 是否支持配置备份

    public static String[] memberSequence() {
        return new String[] {"mSupportBackup"};
    }

    /**
     * A shallow copy suffices since the only field is a boolean.
     */
    @Override
    public ClibDevCfgBackup clone() throws CloneNotSupportedException {
        return (ClibDevCfgBackup) super.clone();
    }

    public boolean isSupportBackup() {
        return mSupportBackup;
    }
}
