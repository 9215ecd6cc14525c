/*
 * Holds a WiFi device's common state: nickname, login and online flags, last error, network type,
 * vendor id, display state, home id, and the upgrade and low-version flags. The network type takes
 * an NT_* value and the display state a DISPLAY_STAT_* value. clone is shallow; its two String
 * fields are immutable, so sharing them is harmless.
 */
package com.galmevo.wukit.data;

public class ClibWifiDevInfo implements Cloneable {
    public static final int     NT_UNKOWN = 0;      // 自检，未知类型
    public static final int     NT_LAN = 1;         // 子网
    public static final int     NT_WAN = 2;         // 互联网

    // 显示状态 0=未初始化，1=APP认为其在线(局域网类型 并且 DevInfo有个mOnline=true)，
    // 2=APP认为其在线(内部outline，和mOnline无关)，3=真正离线，4=连接异常(长时间未连接或者请求失败)，
    // 5=真实状态，对应设备的三种状态，连接中和相应离线状态
    public static final byte    DISPLAY_STAT_NOT_INITED = 0;            // 未初始化
    /**
     * Values 1 and 2 both mean the app treats the device as online; they differ in how that was
     * decided, as the comment above describes.
     */
    public static final byte    DISPLAY_STAT_VIRTUAL_ONLINE = 1;        // APP认为其在线(diff)
    public static final byte    DISPLAY_STAT_REAL_ONLINE = 2;           // APP认为其在线(outline)
    public static final byte    DISPLAY_STAT_OFF_LINE = 3;              // 离线
    public static final byte    DISPLAY_STAT_CONNECTING = 4;            // 连接异常(长时间未连接/请求失败)
    public static final byte    DISPLAY_STAT_REAL_STAT = 5;             // 使用真实状态显示

    public String  mNickName;
    /**
     * mIsLogin and mIsOnline are separate flags; WifiDevInfo exposes them through isLogin and
     * isOnline.
     */
    public boolean mIsLogin;               // 是否已在线
    public boolean mIsOnline;            // 非线程，APP认为其在线吗
    public int     mLastError;           // 上次错误
    public byte    mNetType;           // 网络类型
    public String  mVerdorId;          //供应商ID，自定义的厂商标识，为10位字符串，如："0123456789”
	public byte	mDisplayStat;		//设备显示状态，由底层控制 0=未初始化，1=APP认为其在线(diff) 2=APP认为其在线(outline) 3=离线，4=连接异常(长时间未连接/请求失败)
	public int		mHomeId;				//设备所在的群组的localId
    public boolean     mSupportUpgradeSelf;
    /**
     * mVersionLow has meaning only when mVersionLowIsValid is true; no getter here combines the
     * two.
     */
    public boolean mVersionLowIsValid;
    public boolean mVersionLow;

    public static String[] memberSequence() {
        return new String[] {"mNickName", "mIsLogin", "mIsOnline", "mLastError", "mNetType",
                             "mVerdorId", "mDisplayStat", "mHomeId", "mSupportUpgradeSelf",
                             "mVersionLowIsValid", "mVersionLow"};
    }

    @Override
    public ClibWifiDevInfo clone() throws CloneNotSupportedException {
        return (ClibWifiDevInfo) super.clone();
    }

    public String getNickName() {
        return mNickName;
    }

    public boolean isLogin() {
        return mIsLogin;
    }

    public boolean isOnline() {
        return mIsOnline;
    }

    public int getLastError() {
        return mLastError;
    }

    /**
     * Widens the byte to int; the NT_* constants are small positive values, so no sign change
     * arises for them.
     */
    public int getNetType() {
        return mNetType;
    }

    public String getVerdorId() {
        return mVerdorId;
    }

    /**
     * True only for NT_LAN; NT_WAN and NT_UNKOWN both give false.
     */
    public boolean isLanConnect() {
        return mNetType == NT_LAN;
    }

    public byte getDisplayStat() {
        return mDisplayStat;
    }

    public boolean isSupportUpgradeSelf() {
        return mSupportUpgradeSelf;
    }

    public int getHomeId() {
        return mHomeId;
    }
}
