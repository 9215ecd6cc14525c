package com.galmevo.wukit.data;

/**
 * <p>设备状态信息.</p>
 * The state the native library reports for one device handle; each part is null until reported.
 */
public class DevStateInfo implements Cloneable {
    public ClibDevCommState    mCommState;     // 通用状态(重启次数、绑定时间等)
    public ClibDevStateUpgrade mUpgrade;       // 版本信息
    public ClibDevStatNetwork  mNetworkState;  // 网络信息

    public static String[] memberSequence() {
        return new String[] {"mCommState", "mUpgrade", "mNetworkState"};
    }

    /**
     * Deep copy: every part is cloned, so the copy shares nothing with this object.
     */
    @Override
    public DevStateInfo clone() throws CloneNotSupportedException {
        DevStateInfo info = (DevStateInfo) super.clone();
        info.mCommState = mCommState == null ? null : mCommState.clone();
        info.mUpgrade = mUpgrade == null ? null : mUpgrade.clone();
        info.mNetworkState = mNetworkState == null ? null : mNetworkState.clone();
        return info;
    }

    public ClibDevStateUpgrade getUpgrade() {
        return mUpgrade;
    }

    public ClibDevStatNetwork getNetworkState() {
        return mNetworkState;
    }
}
