/*
 * Version part of a device's state, held in DevStateInfo.mUpgrade and copied along with it by
 * DevStateInfo.clone.
 */
package com.galmevo.wukit.data;

/**
 * <p>设备状态中的版本(升级)信息.</p>
 */
public class ClibDevStateUpgrade implements Cloneable {
    public String      mSoftVersion;   // 软件版本，如"1.0.26"
    public String      mUpgradeVersion;    // 可升级到的新版本，无则为空
    public String      mStmUpgradeVersion; // 单片机(stm)可升级到的新版本，无则为空

    /**
     * Each string must match a field name above, since the native library fills the fields this
     * list names.
     */
    public static String[] memberSequence() {
        return new String[] {"mSoftVersion", "mUpgradeVersion", "mStmUpgradeVersion"};
    }

    /**
     * Shallow copy; all three fields are immutable Strings.
     */
    @Override
    public ClibDevStateUpgrade clone() throws CloneNotSupportedException {
        return (ClibDevStateUpgrade) super.clone();
    }

    public String getSoftVersion() {
        return mSoftVersion;
    }

    public String getUpgradeVersion() {
        return mUpgradeVersion;
    }

    public String getStmUpgradeVersion() {
        return mStmUpgradeVersion;
    }
}
