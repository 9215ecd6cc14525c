package com.galmevo.wukit.data;

/**
 * <p>设备固件升级管理.</p>
 * The native library checks for new firmware and runs the upgrades; this asks it by device
 * handle. A Macbee slave is upgraded through its gateway.
 */
public class UpgradeManager {

    /** WiFi设备是否有新固件可升级 */
    public boolean canUpgrade(int handle) {
        return Clib.jniCanUpgrade(handle);
    }

    /**
     * 开始升级
     * @return {@link KitRs}，0为已开始
     */
    public int upgrade(int handle) {
        return KitRs.clibRsMap(Clib.jniUpgradeDev(handle));
    }

    /** 升级进度，0到100 */
    public int getUpgradeProgress(int handle) {
        return Clib.jniGetUpgradeProgress(handle);
    }

    /** WiFi设备是否正在升级 */
    public boolean isWifiDevUpgrading(int handle) {
        return Clib.jniIsDevUpgrading(handle);
    }

    /**
     * 是否在升级小能子从机
     * @param handle 从机句柄，或网关句柄(其下有从机在升级)
     */
    public boolean isUpgradingMcbSlave(int handle) {
        return Clib.jniIsUpgradingMcbSlave(handle);
    }

    /** 网关下是否有从机可升级 */
    public boolean canMcbSlaveUpgrade(int gwHandle) {
        return Clib.jniCanMcbSlaveUpgrade(gwHandle);
    }

    /**
     * 网关下该升级类型的从机是否可升级
     * @param upgradeType 从机的升级类型
     */
    public boolean canMcbSlaveUpgrade(int gwHandle, int upgradeType) {
        return Clib.jniCanMcbSlaveUpgrade(gwHandle, upgradeType);
    }
}
