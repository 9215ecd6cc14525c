/*
 * Holds the common fields of an announce or scan message for a virtual device, which fastjson maps
 * under the keys sn, dev_type, dev_name and home_id, and keeps a static table from a device-type
 * string to the concrete message subclass. Subclasses are registered through addDevTypeMapMsg and
 * each supplies getExtraType. createVirlDevInfo then turns a message into a UserVirlDevInfo whose
 * digest and common info are filled from these fields, with the message itself attached to the
 * result.
 */
package com.galmevo.community.virl_dev;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.ClibWifiDevInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 *      虚拟设备的通告/扫描消息对象
 * </p>
 *
 */
public abstract class UserVirlDevMsg implements Serializable {
    static final String KEY_DEV_TYPE = "dev_type";
    public static final String KEY_DEV_SN   = "sn";
    private static final String KEY_DEV_NAME = "dev_name";
    private static final String KEY_HOME_ID = "home_id";

    /**
     * Static, so one table serves the whole process; a second registration for the same device
     * type replaces the earlier class.
     */
    private static Map<String, Class<? extends UserVirlDevMsg>> sDevTypeMsgMaps = new HashMap<>();

    public static void addDevTypeMapMsg(String devType, Class<? extends UserVirlDevMsg> msgClazz) {
        sDevTypeMsgMaps.put(devType, msgClazz);
    }

    /**
     * Returns null when no class was registered for the key, so callers must handle an unknown
     * device type.
     */
    @Nullable
    static Class<? extends UserVirlDevMsg> getDevTypeMapClass(String key) {
        return sDevTypeMsgMaps.get(key);
    }

    /** 设备SN */
    @JSONField(name = KEY_DEV_SN)
    public long devSn;
    /** 设备类型 */
    @JSONField(name = KEY_DEV_TYPE)
    public String devType;
    /** 设备名称 */
    @JSONField(name = KEY_DEV_NAME)
    public String devName;
    /** 设备绑定的homeId */
    @JSONField(name = KEY_HOME_ID)
    private int homeId;

    /**
     * 根据消息体生成设备数据描述信息
     * @return 返回设备描述信息
     */
    @JSONField(serialize = false)
    @NonNull
    UserVirlDevInfo createVirlDevInfo() {
        // Each call builds a new info object. The digest's sub and ext types are the fixed
        // virtual-device values and only the extra type varies by subclass, which is what the
        // generator in YtNbLockDev matches on.
        UserVirlDevInfo virlDevInfo = new UserVirlDevInfo();
        //digest 信息填充
        virlDevInfo.mDigest = ClibDevDigest.makeDigest(
                UserVirlDevInfo.SUB_TYPE_VIRTUAL_DEV,
                UserVirlDevInfo.EXT_TYPE_VIRTUAL_DEV,
                getExtraType());
        virlDevInfo.mDigest.mSn = devSn;
        virlDevInfo.mDigest.mHandle = 0;
        virlDevInfo.mDigest.mIsLnkg = 0;
        virlDevInfo.mDigest.mAuthState = 0;

        // common 信息填充
        virlDevInfo.mCommonInfo = new ClibWifiDevInfo();
        // The device is always reported as logged in and online with no error, whatever its real
        // state; devName becomes the nickname and devType is stored in mVerdorId.
        virlDevInfo.mCommonInfo.mNickName = devName;
        virlDevInfo.mCommonInfo.mIsLogin = true;
        virlDevInfo.mCommonInfo.mIsOnline = true;
        virlDevInfo.mCommonInfo.mLastError = 0;
        virlDevInfo.mCommonInfo.mSupportUpgradeSelf = false;
        virlDevInfo.mCommonInfo.mVersionLowIsValid = false;
        virlDevInfo.mCommonInfo.mVersionLow = false;
        virlDevInfo.mCommonInfo.mHomeId = homeId;
        virlDevInfo.mCommonInfo.mVerdorId = devType;
        virlDevInfo.mCommonInfo.mNetType = 0x02;
        virlDevInfo.mCommonInfo.mDisplayStat = 5;
        // Back-reference so the info, and any device built from it, can reach the message it came
        // from.
        virlDevInfo.mVirlDevMsg = this;

        return virlDevInfo;
    }

    /**
     * Kept out of JSON so the extra type is never written as a field; each subclass returns its
     * own constant, for example YtNbLockScanMsg returns 1.
     */
    @JSONField(serialize = false)
    protected abstract int getExtraType();

    public int getHomeId() {
        return homeId;
    }

    public void setHomeId(int homeId) {
        this.homeId = homeId;
    }

    @Override
    public String toString() {
        return "UserVirlDevMsg{" +
                "devSn=" + devSn +
                ", devType='" + devType + '\'' +
                ", devName='" + devName + '\'' +
                ", homeId=" + homeId +
                '}';
    }
}
