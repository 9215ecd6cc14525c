/*
 * Builds the gateway's detail rows into the caller's list: a system group and then a debug group.
 * Rows read from mInfo are skipped when mInfo, or its common info, is null, while the helper's
 * system rows and the bind rows are always added. So even a null info still gives both groups,
 * each holding only the rows that need no gateway data.
 */
package com.galmevo.mcbgw.impl;

import android.support.annotation.NonNull;

import com.galmevo.base.api.DetailInfoInterface;
import com.galmevo.base.helper.DeviceInfoItemHelper;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcbgw.R;
import com.galmevo.mcbgw.data.McbGwInfo;
import com.galmevo.view.recyview.data.deviceinfo.DetailInfoGroupData;
import com.galmevo.wukit.data.DevStateInfo;
import com.galmevo.wukit.tools.bs_logic.BsLogicUtils;

import java.util.List;

/**
 * The gateway's detail: system info group (sn, version, vendor, sub-device count) and debug group (connection, server, bind info).
 */
public class McbGwDetailInfoImpl implements DetailInfoInterface {
    /**
     * May be null; every read of it below is guarded.
     */
    private final McbGwInfo mInfo;

    public McbGwDetailInfoImpl(McbGwInfo info) {
        mInfo = info;
    }

    @Override
    public void packDetailInfoToListData(@NonNull DevStateInfo devState,
                                         @NonNull List<DetailInfoGroupData> dataList) {
        DetailInfoGroupData sysGroup = DeviceInfoItemHelper.buildSysInfoGroup();
        if (mInfo != null) {
            // Unlike the sub-device page's gateway row, the sn here goes through formatSnShow
            // before display.
            sysGroup.addChildList(DeviceInfoItemHelper.buildChildData(R.string.bsvw_dev_info_sn,
                    BsLogicUtils.Business.formatSnShow(mInfo.getSn())));
        }
        // The shared system rows go between the sn row and the vendor row.
        sysGroup.addChildList(DeviceInfoItemHelper.buildMcbSysInfoItems(devState));
        if (mInfo != null && mInfo.mCommonInfo != null) {
            sysGroup.addChildList(DeviceInfoItemHelper.buildChildData(R.string.bsvw_dev_info_vendor,
                    mInfo.mCommonInfo.getVerdorId()));
        }
        if (mInfo != null) {
            // The count is the digest array's length, so null entries and digests whose info
            // cannot be loaded are counted too; a null array shows 0, and an array of 3 with one
            // unreadable entry still shows 3.
            sysGroup.addChildList(DeviceInfoItemHelper.buildChildData(R.string.mbgw_slave_num,
                    Integer.valueOf(mInfo.mSlaveDigest != null ? mInfo.mSlaveDigest.length : 0)));
        }
        dataList.add(sysGroup);

        DetailInfoGroupData debugGroup = DeviceInfoItemHelper.buildDebugInfoGroup();
        if (mInfo != null && mInfo.mCommonInfo != null) {
            // The label is resolved to a string now: LAN when isLanConnect is true, otherwise WAN.
            debugGroup.addChildList(DeviceInfoItemHelper.buildChildData(R.string.bsvw_dev_info_connect,
                    ThemeManager.getString(mInfo.mCommonInfo.isLanConnect() ? R.string.bsvw_dev_info_lan
                            : R.string.bsvw_dev_info_wan)));
        }
        // The server row appears only when the state carries a network state.
        if (devState.mNetworkState != null) {
            debugGroup.addChildList(DeviceInfoItemHelper.buildChildData(R.string.bsvw_dev_info_server,
                    devState.mNetworkState.getServerDoName()));
        }
        // Bind rows are always appended, last in the debug group.
        debugGroup.addChildList(DeviceInfoItemHelper.buildBindInfoItems(devState));
        dataList.add(debugGroup);
    }
}
