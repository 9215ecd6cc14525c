package com.galmevo.aprivate.data;

/**
 * <p>当前连接的 LA 服务器信息, 由 C 库填写.</p>
 */
public class ClibLaServerInfo {
    public String  mServerName;    // 服务器域名
    public int     mServerIp;      // 服务器 IP

    public static String[] memberSequence() {
        return new String[] {"mServerName", "mServerIp"};
    }
}
