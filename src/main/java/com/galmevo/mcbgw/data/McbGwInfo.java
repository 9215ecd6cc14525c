package com.galmevo.mcbgw.data;

import android.support.annotation.NonNull;

import com.galmevo.mcbgw.cben.data.ClibScmCb2Info;
import com.galmevo.mcbgw.dev.McbGwDev;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClibApConfig;
import com.galmevo.wukit.data.ClibDHCPConfig;
import com.galmevo.wukit.data.ClibDevCfgBackup;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.ClibLanUserManage;
import com.galmevo.wukit.data.ClibNetworkAbility;
import com.galmevo.wukit.data.ClibWanConfig;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.data.WifiDevInfo;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevGenerator;
import com.galmevo.wukit.dev.DevInterface;

import java.util.List;

/**
 * 网关设备信息：网关自身数据和子设备摘要。子设备信息按摘要从{@link ShareData#sDataManager}读取。
 */
public class McbGwInfo extends WifiDevInfo {
    /** 默认创建{@link McbGwDev}，网关型号可替换。*/
    private DevGenerator mDevGenerator = new DevGenerator() {
        @Override
        public DevInterface createDevInterface(DevInfoInterface info) {
            return new McbGwDev((McbGwInfo) info);
        }
    };

    /** 子设备摘要 */
    public ClibDevDigest[] mSlaveDigest;
    /** 网关数据 */
    public ClibMcbGw mGwInfo;
    /** 配置备份 */
    public ClibDevCfgBackup mConfigBackup;
    /** 网络能力 */
    public ClibNetworkAbility mNetworkAbility;
    /** 是否支持AP模式切换 */
    public boolean mSupportApMode;
    /** AP模式，1为路由 */
    public byte mApMode;
    /** WiFi热点配置 */
    public ClibApConfig mApConfig;
    /** DHCP配置 */
    public ClibDHCPConfig mDhcpConfig;
    /** WAN口配置 */
    public ClibWanConfig mWanConfig;
    /** 局域网app管理 */
    public ClibLanUserManage mLanUserManage;
    /** CB2中控信息（仅中控网关） */
    public ClibScmCb2Info mScmCb2Info;

    public McbGwInfo() {
    }

    /**
     * @param generator 由本信息创建网关对象的生成器
     */
    public McbGwInfo(DevGenerator generator) {
        mDevGenerator = generator;
    }

    public static String[] memberSequence() {
        return new String[] {"mDigest", "mCommonInfo", "mSlaveDigest", "mGwInfo", "mConfigBackup",
                             "mNetworkAbility", "mSupportApMode", "mApMode", "mApConfig",
                             "mDhcpConfig", "mWanConfig", "mLanUserManage", "mScmCb2Info"};
    }

    /**
     * 本网关或其子设备的信息
     *
     * @return 句柄不属于本网关时返回null
     */
    @Override
    public DevInfoInterface getInfoInterface(int devHandle) {
        if (devHandle == getHandle()) {
            return this;
        }
        ClibDevDigest digest = findSlaveDigest(devHandle, 0);
        return digest != null ? ShareData.sDataManager.loadDevInfo(digest) : null;
    }

    @Override
    public DevInfoInterface getInfoInterface(long sn) {
        if (sn == getSn()) {
            return this;
        }
        ClibDevDigest digest = findSlaveDigest(0, sn);
        return digest != null ? ShareData.sDataManager.loadDevInfo(digest) : null;
    }

    /**
     * 本网关和所有能读取到的子设备信息
     */
    @Override
    public List<DevInfoInterface> getInfoInterfaces() {
        List<DevInfoInterface> infos = super.getInfoInterfaces();
        if (mSlaveDigest != null) {
            for (ClibDevDigest digest : mSlaveDigest) {
                DevInfoInterface info = ShareData.sDataManager.loadDevInfo(digest);
                if (info != null) {
                    infos.add(info);
                }
            }
        }
        return infos;
    }

    @Override
    public boolean isCareHandle(int devHandle) {
        return super.isCareHandle(devHandle) || findSlaveDigest(devHandle, 0) != null;
    }

    @Override
    public boolean hasSlave() {
        return true;
    }

    @Override
    public boolean hasGroup() {
        return mGwInfo != null && mGwInfo.getGroup() != null;
    }

    /** 按句柄或序列号找子设备摘要 */
    private ClibDevDigest findSlaveDigest(int handle, long sn) {
        if (mSlaveDigest == null) {
            return null;
        }
        for (ClibDevDigest digest : mSlaveDigest) {
            if (digest != null && (handle != 0 && digest.getHandle() == handle
                    || sn != 0 && digest.getSn() == sn)) {
                return digest;
            }
        }
        return null;
    }

    @Override
    public DevInterface createDevInterface() {
        return mDevGenerator.createDevInterface(this);
    }

    @NonNull
    @Override
    public DevAppliType getDevAppliType() {
        return DevAppliType.SECURITY;
    }

    @Override
    public void getDevAppliTypeData(@NonNull DevAppliTypeData data) {
        data.setData(isOnline());
    }

    /**
     * 网关数据也深拷贝；子设备摘要只拷贝数组。
     */
    @Override
    public McbGwInfo clone() {
        McbGwInfo info = (McbGwInfo) super.clone();
        if (info == null) {
            return null;
        }
        try {
            info.mSlaveDigest = mSlaveDigest == null ? null : mSlaveDigest.clone();
            info.mGwInfo = mGwInfo == null ? null : mGwInfo.clone();
            info.mConfigBackup = mConfigBackup == null ? null : mConfigBackup.clone();
            info.mNetworkAbility = mNetworkAbility == null ? null : mNetworkAbility.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return info;
    }
}
