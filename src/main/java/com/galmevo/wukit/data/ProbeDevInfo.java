/*
 * Represents a device found by probing before it is added to the cloud, built from a digest and
 * probe info. It answers the DevInfoInterface queries for itself alone, returning fixed defaults
 * for features a probed device lacks. createDevInterface goes through one static DevGenerator
 * shared by all instances. The default generator asks ShareData.sDataManager for a type-specific
 * info object, hands it a copy of this digest and lets that object create the device.
 */
package com.galmevo.wukit.data;

import android.support.annotation.NonNull;

import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevGenerator;
import com.galmevo.wukit.dev.DevInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>设备还未添加到云端之前的信息.</p>
 *
 */
public class ProbeDevInfo implements DevInfoInterface {
    /**
     * setDevGenerator replaces this field; because it is static, the change applies to every
     * ProbeDevInfo, including ones already created.
     */
    private static DevGenerator sDevGenerator = new DevGenerator() {
        @Override
        public DevInterface createDevInterface(DevInfoInterface devInfo) {
            // 当数据都还没设置的时候，创建不出来设备
            ClibDevDigest clibDevDigest = ((ProbeDevInfo) devInfo).getDigest();
            if (clibDevDigest == null) {
                return null;
            }

            // ProbeDevInfo只创建TypeNone类型的设备，需要先转为相应的设备类型，
            // 再设置Probe相关数据，最后才调用Devinfo创建DevInterface的方法
            DevInfoInterface infoInterface = ShareData.sDataManager.createDevinfo(clibDevDigest);
            if (infoInterface == null) {
                return null;
            }

            try {
                // Passes a copy so the new info object and this probe do not share one digest. If
                // clone throws, the trace is printed, the digest is not handed over, and creation
                // still goes on.
                infoInterface.setProbeDigest(clibDevDigest.clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return infoInterface.createDevInterface();
        }
    };

    public ClibDevDigest mDigest;
    public ClibProbeInfo mProbeInfo;

    public static String[] memberSequence() {
        return new String[] {"mDigest", "mProbeInfo"};
    }

    public static void setDevGenerator(DevGenerator devGenerator) {
        sDevGenerator = devGenerator;
    }

    @Override
    public DevInfoInterface getInfoInterface(long sn) {
        // With no digest, getSn gives 0, so a lookup for serial 0 returns this object.
        if (sn == getSn()) {
            return this;
        } else {
            return null;
        }
    }

    @Override
    public DevInfoInterface getInfoInterface(int devHandle) {
        if (devHandle == getHandle()) {
            return this;
        } else {
            return null;
        }
    }

    @Override
    public List<DevInfoInterface> getInfoInterfaces() {
        List<DevInfoInterface> infoList = new ArrayList<DevInfoInterface>();
        infoList.add(this);
        return infoList;
    }


    @Override
    public ClibDevDigest getDigest() {
        return mDigest;
    }


    @Override
    public int getHandle() {
        if (mDigest != null) {
            return mDigest.getHandle();
        }

        return 0;
    }


    @Override
    public boolean isCareHandle(int devHandle) {
        return getHandle() == devHandle;
    }

    @Override
    public int jniUpdate(int devHandle) {
        return KitRs.RS_NO_NEED;
    }

    @Override
    public boolean hasSlave() {
        return false;
    }

    /**
     * Returns false without a digest; otherwise the data manager decides from the three type
     * codes.
     */
    public boolean isSupport() {
        if (mDigest != null) {
            return ShareData.sDataManager.isSupportType(mDigest.getSubtype(),
                                    mDigest.getExttype(), mDigest.getExtratype());
        }

        return false;
    }

    @Override
    public boolean hasEmergencyInfo() {
        return false;
    }

    @Override
    public boolean isActive() {
        // 在线停用不存在
        return false;
    }

    @Override
    public boolean isSupportLnkg() {
        // True only when mIsLnkg is 1 (SUPPORT_LA); NOT_SUPPORT_LA, SUPPORT_LA_UNKOWN and a
        // missing digest all give false.
        return null != mDigest && 1 == mDigest.mIsLnkg;
    }

    @Override
    public boolean isSupportLnkgValid() {
    	// True once the device has reported either way: -1 or 1 gives true, while 0 or a missing
    	// digest gives false.
    	return null != mDigest && mDigest.mIsLnkg != ClibDevDigest.SUPPORT_LA_UNKOWN;
    }

    @Override
    public boolean checkLnkgSupportBit(int bitVal) {
        return false;
    }

    @Override
    public int getLnkgBindRequire() {
        // 未设置
        return 0;
    }

    @Override
    public boolean isEmergencyWarning() {
        return false;
    }

    @Override
    public boolean setProbeDigest(ClibDevDigest digest) {

        if (mDigest == null) {
            mDigest = digest;
            return true;
        }

        return false;
    }

    @Override
    public boolean isOnline() {
        return false;
    }

    @Override
    public DevInterface createDevInterface() {
        return sDevGenerator.createDevInterface(this);
    }

    @Override
    public DevInfoInterface clone() {
        return null;
    }

    @Override
    @NonNull
    public DevAppliType getDevAppliType() {
        return DevAppliType.NONE;
    }

    @Override
    public void getDevAppliTypeData(@NonNull DevAppliTypeData outData) {
        // Nothing ...
    }

    @Override
    public boolean mergeDevInfo(DevInfoInterface devinfo) {
        return false;
    }

    @Override
    public boolean hasGroup() {
        return false;
    }

    @Override
    public long getSn() {
        return null != mDigest ? mDigest.getSn() : 0;
    }

    public int getHomeId() {
        // Both probe-info getters fall back to 0 when mProbeInfo is unset.
        return null != mProbeInfo ? mProbeInfo.mHomeId : 0;
    }

    public int getProbeTime() {
        return null != mProbeInfo ? mProbeInfo.mConfigedTime : 0;
    }

    public boolean isSupportSsidSet() {
        return null != mProbeInfo && mProbeInfo.mSupportWifiSsidSet;
    }
}
