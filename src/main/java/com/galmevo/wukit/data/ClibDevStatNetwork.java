/*
 * Network part of a device's state, held in DevStateInfo.mNetworkState.
 */
package com.galmevo.wukit.data;

/**
 * <p>设备状态中的网络信息.</p>
 */
public class ClibDevStatNetwork implements Cloneable {
    public int         mDispatchIp;    // 分配服务器的IP，0表示没有
    public String      mServerDoName;  // 服务器域名

    public static String[] memberSequence() {
        return new String[] {"mDispatchIp", "mServerDoName"};
    }

    /**
     * Shallow copy; the shared String is immutable, so copies stay independent.
     */
    @Override
    public ClibDevStatNetwork clone() throws CloneNotSupportedException {
        return (ClibDevStatNetwork) super.clone();
    }

    public String getServerDoName() {
        return mServerDoName;
    }
}
