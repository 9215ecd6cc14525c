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
 * Gateway info: the gateway's own data and its sub-device digests. Sub-device infos are read from {@link ShareData#sDataManager} by digest.
 */
public class McbGwInfo extends WifiDevInfo {
    /** Makes a {@link McbGwDev} by default; gateway models replace it. */
    private DevGenerator mDevGenerator = new DevGenerator() {
        @Override
        public DevInterface createDevInterface(DevInfoInterface info) {
            return new McbGwDev((McbGwInfo) info);
        }
    };

    /** Sub-device digests */
    public ClibDevDigest[] mSlaveDigest;
    /** Gateway data */
    public ClibMcbGw mGwInfo;
    /** Config backup */
    public ClibDevCfgBackup mConfigBackup;
    /** Network ability */
    public ClibNetworkAbility mNetworkAbility;
    /** Whether AP mode switching is supported */
    public boolean mSupportApMode;
    /** AP mode, 1 is router */
    public byte mApMode;
    /** WiFi hotspot config */
    public ClibApConfig mApConfig;
    /** DHCP config */
    public ClibDHCPConfig mDhcpConfig;
    /** WAN config */
    public ClibWanConfig mWanConfig;
    /** LAN app management */
    public ClibLanUserManage mLanUserManage;
    /** CB2 light info (control gateway only) */
    public ClibScmCb2Info mScmCb2Info;

    public McbGwInfo() {
    }

    /**
     * @param generator makes the gateway object from this info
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
     * Info of this gateway or of one of its sub-devices
     *
     * @return null when the handle is not this gateway's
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
     * This gateway and every sub-device info that can be read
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

    /** Finds a sub-device digest by handle or sn */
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
     * The gateway data is deep-copied too; only the array of sub-device digests is copied.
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
