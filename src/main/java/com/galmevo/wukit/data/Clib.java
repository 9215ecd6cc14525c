/*
 * Static native entry points into the device library. Many calls take the int device handle the
 * library hands out (jniPriorLogin returns one); others take a serial number or nothing. Calls
 * that fill an object take its JNI class name next to it, so the library knows which class it
 * writes into. DataManager, ExtDataManager and UpgradeManager wrap many of these calls and pass
 * their int results through KitRs.clibRsMap; boolean and array results are used as returned.
 */
package com.galmevo.wukit.data;

/**
 * <p>native设备库的通用接口.</p>
 * Binding to the native device library. Unless noted, an int result is the library's return code;
 * map it through {@link KitRs#clibRsMap(int)} before testing it.
 */
public final class Clib {

    /**
     * Private so the class cannot be instantiated; every member is static.
     */
    private Clib() {
    }

    /** 把设备数据填入info，className为info的JNI类名 */
    public static native int jniUpdateDevInfo(int handle, String className, DevInfoInterface info);

    /**
     * 通知手机网络类型
     *
     * @param type 0 - 无网络，1 - WiFi，2 - 2G/3G/未知，3 - 4G，4 - 热点
     * @param name 网络状态名
     */
    public static native int jniSetNetType(int type, String name);

    /** 网络检查是否通过 */
    public static native boolean jniCheckNetwork();

    /** 开启或关闭设备命令重复发送 */
    public static native int jniCtrlRepeatOnoff(int handle, boolean enable);

    /** 查询设备的通用统计信息 */
    public static native int jniQueryCommStatInfo(int handle);

    /** 设置WiFi模式，见{@link ClibNetworkAbility#WIFI_MODE_WAN}等 */
    public static native int jniCtrlWiFiMode(int handle, byte mode);

    public static native int jniDevRestoreFactory(int handle);

    public static native int jniRebootWiFiDevice(int handle);

    public static native int jniModifyNickname(int handle, String nickname);

    public static native int jniModifyPassword(int handle, String password);

    /** 设备名称的最大长度 */
    public static native int jniGetMaxNameLen(int handle, int type);

    /** 给局域网内待配置设备下发WiFi的ssid和密码，className为ssidInfo的JNI类名 */
    public static native int jniLanDevSetApSsid(int handle, String password, String className,
                                                ClibSmartConfigSsidInfo ssidInfo);

    /**
     * 用序列号优先登录设备
     *
     * @return 设备句柄
     */
    public static native int jniPriorLogin(long sn);

    /**
     * Takes no handle, so the switch is not tied to one device.
     */
    public static native int jniSetDevDebug(boolean enable);

    /** 以序列号和密码添加设备 */
    public static native int jniAddDev(long sn, String pwd);

    /** 连接APP服务器 */
    public static native int jniStartConnectAppServer();

    /**
     * A plain boolean, not a return code, so it is not passed through KitRs.
     */
    public static native boolean jniAppServerConnected();

    /** 上报APP信息 */
    public static native int jniPushAppInfo(ClibAppInfo appInfo);

    /** 所有设备(含子设备)的摘要 */
    public static native ClibDevDigest[] jniGetDevDigests();

    /** 局域网内探测到的、尚未添加的设备 */
    public static native ProbeDevInfo[] jniGetProbeDevs();

    /** 把设备状态填入info，className为info的JNI类名 */
    public static native int jniGetDevStateInfo(int handle, String className, DevStateInfo info);

    /** 把WiFi设备的公共信息填入info，className为info的JNI类名 */
    public static native int jniGetWifiDevInfo(int handle, String className, ClibWifiDevInfo info);

    /**
     * DataManager.delWifiDev maps this result through KitRs.clibRsMap.
     */
    public static native int jniDelDev(int handle);

    /** 告知由快捷方式(推送)打开的设备 */
    public static native int jniSetShortcutDev(int handle, long sn);

    /** 向服务器查询词典，validNum为有效号(设备重置次数) */
    public static native int jniDictQuery(String key, int validNum);

    /** 词典值，没有时为null */
    public static native String jniDictGetValue(String key, int id);

    /**
     * ExtDataManager.setDictValue calls this with validNum as the device reset count and maps the
     * result through KitRs.
     */
    public static native int jniDictSetValue(String key, int id, String value, int validNum);

    /**
     * Used by UpgradeManager.canUpgrade; a boolean, not a return code.
     */
    public static native boolean jniCanUpgrade(int handle);

    /** 开始升级 */
    public static native int jniUpgradeDev(int handle);

    /** 升级进度，0到100 */
    public static native int jniGetUpgradeProgress(int handle);

    /**
     * UpgradeManager.isWifiDevUpgrading reads this; slaves are asked through
     * jniIsUpgradingMcbSlave.
     */
    public static native boolean jniIsDevUpgrading(int handle);

    /** handle为小能子从机或其网关 */
    public static native boolean jniIsUpgradingMcbSlave(int handle);

    /** 网关下是否有从机可升级 */
    public static native boolean jniCanMcbSlaveUpgrade(int gwHandle);

    /**
     * Overload that narrows the check to slaves of one upgrade type under the gateway.
     */
    public static native boolean jniCanMcbSlaveUpgrade(int gwHandle, int upgradeType);
}
