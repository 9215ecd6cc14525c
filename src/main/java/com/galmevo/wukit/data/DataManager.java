/*
 * Nothing is cached: each query fetches fresh digests from Clib, picks the first registered
 * DevType accepting a digest's sub, ext and extra type, has it create an empty info and fills that
 * info by handle. With no types registered through addSupportDev, every device counts as
 * unsupported and is left out.
 */
package com.galmevo.wukit.data;

import com.galmevo.wukit.dev.DevRecordData;
import com.galmevo.wukit.dev.DevType;
import com.galmevo.wukit.tools.JniUtil;
import com.galmevo.wukit.tools.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * <p>设备数据管理.</p>
 * Keeps the device types that modules support, and reads the devices' data from the native
 * library on each request: an info is made by the supported type that matches its digest and
 * filled through {@link DevInfoInterface#jniUpdate(int)}. A device of a type no module supports
 * is left out.
 */
public class DataManager {
    /**
     * Iterators work on a snapshot, so removeSupportDev may remove inside its loop and lookups can
     * overlap registrations.
     */
    private final List<DevType> mSupportDevs = new CopyOnWriteArrayList<>();

    /** 注册支持的设备类型 */
    public void addSupportDev(DevType devType) {
        // Duplicates are not checked; registration order decides which type wins when several
        // match.
        mSupportDevs.add(devType);
    }

    /**
     * 移除支持的设备类型
     * @param className 设备类型的类名
     */
    public void removeSupportDev(String className) {
        // Matches the exact binary class name, so a nested class is written Outer$Inner; every
        // matching entry goes.
        for (DevType devType : mSupportDevs) {
            if (devType.getClass().getName().equals(className)) {
                mSupportDevs.remove(devType);
            }
        }
    }

    /** 是否支持该类型的设备 */
    public boolean isSupportType(int subType, int extType, int extraType) {
        return findDevType(subType, extType, extraType) != null;
    }

    /** 是否支持该摘要的设备，摘要为空时不支持 */
    public boolean isSupportType(ClibDevDigest digest) {
        return digest != null
                && isSupportType(digest.getSubtype(), digest.getExttype(), digest.getExtratype());
    }

    /**
     * 创建摘要对应类型的空设备信息
     * @return 不支持该类型时返回null
     */
    public DevInfoInterface createDevinfo(ClibDevDigest digest) {
        // Needs a non-null digest; unlike isSupportType(digest), nothing checks it.
        DevType devType = findDevType(digest.getSubtype(), digest.getExttype(), digest.getExtratype());
        return devType != null ? devType.createDevInfo() : null;
    }

    /**
     * 复制序列号为sn的设备信息，调用者可随意修改
     * @return 设备不存在或不被支持时返回null
     */
    public DevInfoInterface cloneInfoInterface(long sn) {
        // Scans freshly fetched digests; the first with this sn decides, so null also means
        // unsupported type or failed update.
        for (ClibDevDigest digest : getDevDigests()) {
            if (digest.getSn() == sn) {
                return loadDevInfo(digest);
            }
        }
        return null;
    }

    /** 所有设备的应用类型记录 */
    public DevRecordData getRecordTypeData() {
        // Skipped devices make the record smaller than the digest count.
        List<DevInfoInterface> infos = new ArrayList<>();
        for (ClibDevDigest digest : getDevDigests()) {
            DevInfoInterface info = loadDevInfo(digest);
            if (info != null) {
                infos.add(info);
            }
        }
        return new DevRecordData(infos);
    }

    /**
     * 获取设备状态信息
     * @return 没有该设备的状态时返回null
     */
    public DevStateInfo getDevStatInfo(int handle) {
        DevStateInfo info = new DevStateInfo();
        int ret = Clib.jniGetDevStateInfo(handle, JniUtil.toJniClassName(DevStateInfo.class), info);
        // Every mapped result other than RS_OK yields null.
        return KitRs.clibRsMap(ret) == KitRs.RS_OK ? info : null;
    }

    /**
     * WiFi设备的显示状态，见{@link ClibWifiDevInfo#DISPLAY_STAT_NOT_INITED}等
     * @return 读取失败时为DISPLAY_STAT_NOT_INITED
     */
    public byte getWifiDevDisplayState(int handle) {
        ClibWifiDevInfo info = new ClibWifiDevInfo();
        int ret = Clib.jniGetWifiDevInfo(handle, JniUtil.toJniClassName(ClibWifiDevInfo.class), info);
        // A failed read looks the same as a device reporting that state.
        return KitRs.clibRsMap(ret) == KitRs.RS_OK ? info.getDisplayStat()
                : ClibWifiDevInfo.DISPLAY_STAT_NOT_INITED;
    }

    /** 局域网内探测到的、尚未添加的设备 */
    public List<ProbeDevInfo> getProbeInfo() {
        ProbeDevInfo[] probes = Clib.jniGetProbeDevs();
        // Copied because Arrays.asList is fixed size; null becomes an empty list.
        return probes != null ? new ArrayList<>(Arrays.asList(probes)) : new ArrayList<ProbeDevInfo>();
    }

    /**
     * 删除WiFi设备
     * @return {@link KitRs}，0为成功
     */
    public int delWifiDev(int handle) {
        return KitRs.clibRsMap(Clib.jniDelDev(handle));
    }

    /** 告知native层由快捷方式(推送)打开的设备 */
    public void setShortcutDev(int handle, long sn) {
        // Only logged; the caller learns nothing of a failure.
        int ret = Clib.jniSetShortcutDev(handle, sn);
        Log.Dev.d("set shortcut dev, handle = %d, sn = %d, ret = %d", handle, sn, ret);
    }

    private DevType findDevType(int subType, int extType, int extraType) {
        // First match in registration order wins when several types accept the same triple.
        for (DevType devType : mSupportDevs) {
            if (devType.isSupport(subType, extType, extraType)) {
                return devType;
            }
        }
        return null;
    }

    /** 所有设备(含子设备)的摘要 */
    public ClibDevDigest[] getDevDigests() {
        ClibDevDigest[] digests = Clib.jniGetDevDigests();
        // Null from the library becomes an empty array, so callers loop without checking.
        return digests != null ? digests : new ClibDevDigest[0];
    }

    /** 由摘要创建并从native层填充设备信息，不支持或读取失败时返回null */
    public DevInfoInterface loadDevInfo(ClibDevDigest digest) {
        DevInfoInterface info = createDevinfo(digest);
        if (info == null) {
            return null;
        }
        // jniUpdate already returns a kit code, so no clibRsMap is applied.
        int ret = info.jniUpdate(digest.getHandle());
        if (ret != KitRs.RS_OK) {
            Log.Dev.w("update dev info failed, sn = %d, ret = %d", digest.getSn(), ret);
            return null;
        }
        return info;
    }
}
