package com.galmevo.wukit.data;

import android.support.annotation.NonNull;

import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevInterface;

import java.util.List;

/**
 * <p>设备描述信息的公共接口.</p>
 * One device's data as the native library fills it (WifiDevInfo, McbSlaveInfo, ProbeDevInfo ...).
 * It extends Cloneable so that implementers can copy themselves through super.clone().
 */
public interface DevInfoInterface extends Cloneable {

    /** 序列号，没有摘要时为0 */
    long getSn();

    /** 设备句柄，没有摘要时为0 */
    int getHandle();

    /** 设备摘要 */
    ClibDevDigest getDigest();

    /** 本描述或其下属描述中序列号为sn的一个，没有时返回null */
    DevInfoInterface getInfoInterface(long sn);

    /** 本描述或其下属描述中句柄为devHandle的一个，没有时返回null */
    DevInfoInterface getInfoInterface(int devHandle);

    /** 本描述及其下属的全部描述 */
    List<DevInfoInterface> getInfoInterfaces();

    /** 句柄是否属于本描述 */
    boolean isCareHandle(int devHandle);

    /**
     * 从native层刷新本描述的数据
     *
     * @return {@link KitRs}
     */
    int jniUpdate(int devHandle);

    boolean hasSlave();

    boolean hasGroup();

    boolean hasEmergencyInfo();

    boolean isEmergencyWarning();

    /** 是否处于有效(已启用)状态 */
    boolean isActive();

    boolean isOnline();

    /** 是否支持联动 */
    boolean isSupportLnkg();

    /** 联动支持与否是否已知 */
    boolean isSupportLnkgValid();

    boolean checkLnkgSupportBit(int bitVal);

    int getLnkgBindRequire();

    /**
     * 设置探测到的设备摘要
     *
     * @return true when the digest was taken
     */
    boolean setProbeDigest(ClibDevDigest digest);

    /** 合并另一个描述的数据 */
    boolean mergeDevInfo(DevInfoInterface devinfo);

    /** 由本描述创建设备对象，不能创建时返回null */
    DevInterface createDevInterface();

    @NonNull
    DevAppliType getDevAppliType();

    void getDevAppliTypeData(@NonNull DevAppliTypeData outData);

    /** 复制本描述，失败时可能返回null */
    DevInfoInterface clone();
}
