/*
 * Builds the detail rows of a WiFi device from the device and WiFi info given at construction plus
 * the DevStateInfo passed on each call. packDetailInfoToListData appends a system group and then a
 * debug group to the caller's list without clearing it, so a refreshing caller must start from an
 * empty list. A row whose source is null is left out rather than shown empty.
 */
package com.galmevo.base.api.impl;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galmevo.base.R;
import com.galmevo.base.api.DetailInfoInterface;
import com.galmevo.base.api.WifiDev;
import com.galmevo.base.helper.DeviceInfoItemHelper;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.recyview.data.deviceinfo.DetailInfoGroupData;
import com.galmevo.wukit.data.ClibDevCommState;
import com.galmevo.wukit.data.ClibWifiDevInfo;
import com.galmevo.wukit.data.DevStateInfo;
import com.galmevo.wukit.tools.bs_logic.BsLogicUtils;

import java.util.List;

/**
 * Detail info of a WiFi device: a system group (sn, version, running time, vendor) and a debug
 * group (connection, server, reboots and resets, type and binding rows).
 */
public class DefaultWiFiDetailInfoImpl implements DetailInfoInterface {
    /**
     * Source of the sn row and of the type debug rows.
     */
    private final WifiDev mWifiDev;
    /** The device's WiFi info when this was built; null when there was none */
    private final ClibWifiDevInfo mWifiInfo;

    /**
     * A null wifiInfo removes the vendor row and the connection row.
     */
    public DefaultWiFiDetailInfoImpl(@NonNull WifiDev wifiDev, @Nullable ClibWifiDevInfo wifiInfo) {
        mWifiDev = wifiDev;
        mWifiInfo = wifiInfo;
    }

    @Override
    public void packDetailInfoToListData(@NonNull DevStateInfo devState, @NonNull List<DetailInfoGroupData> dataList) {
        // Order in the system group: sn, the MCB system items from devState, then vendor.
        DetailInfoGroupData sysGroup = DeviceInfoItemHelper.buildSysInfoGroup();
        sysGroup.addChildList(DeviceInfoItemHelper.buildChildData(R.string.bsvw_dev_info_sn,
                BsLogicUtils.Business.formatSnShow(mWifiDev.getSn())));
        sysGroup.addChildList(DeviceInfoItemHelper.buildMcbSysInfoItems(devState));
        if (mWifiInfo != null) {
            sysGroup.addChildList(DeviceInfoItemHelper.buildChildData(R.string.bsvw_dev_info_vendor,
                    mWifiInfo.getVerdorId()));
        }
        dataList.add(sysGroup);

        DetailInfoGroupData debugGroup = DeviceInfoItemHelper.buildDebugInfoGroup();
        // The connection row reads LAN when isLanConnect() is true and WAN otherwise.
        if (mWifiInfo != null) {
            debugGroup.addChildList(DeviceInfoItemHelper.buildChildData(R.string.bsvw_dev_info_connect,
                    ThemeManager.getString(mWifiInfo.isLanConnect() ? R.string.bsvw_dev_info_lan
                            : R.string.bsvw_dev_info_wan)));
        }
        // The server row needs the reported network state.
        if (devState.mNetworkState != null) {
            debugGroup.addChildList(DeviceInfoItemHelper.buildChildData(R.string.bsvw_dev_info_server,
                    devState.mNetworkState.getServerDoName()));
        }
        ClibDevCommState commState = devState.mCommState;
        // Reboot and reset counts come from the same commState, so they appear together or not at
        // all.
        if (commState != null) {
            debugGroup.addChildList(DeviceInfoItemHelper.buildChildData(R.string.bsvw_dev_info_reboot_num,
                    commState.getRebootNum()));
            debugGroup.addChildList(DeviceInfoItemHelper.buildChildData(R.string.bsvw_dev_info_reset_num,
                    commState.getResetNum()));
        }
        // The type and binding helpers are called on every pass, whatever state is missing.
        debugGroup.addChildList(DeviceInfoItemHelper.buildTypeDebugInfoItems(mWifiDev));
        debugGroup.addChildList(DeviceInfoItemHelper.buildBindInfoItems(devState));
        // Added after the system group, so the list order is system then debug.
        dataList.add(debugGroup);
    }
}
