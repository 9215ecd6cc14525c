/*
 * Builds the detail rows of a gateway sub-device. packDetailInfoToListData appends two groups to
 * the caller's list, system info first and then debug, and fills the debug group from buildGwItem,
 * the helper's type rows and the bind rows, in that order. buildGwItem is public and static, so it
 * needs no instance and can be called with any slave.
 */
package com.galmevo.mcbgw.impl;

import android.support.annotation.NonNull;

import com.galmevo.base.api.DetailInfoInterface;
import com.galmevo.base.helper.DeviceInfoItemHelper;
import com.galmevo.mcbgw.R;
import com.galmevo.mcbgw.dev.MacbeeSlave;
import com.galmevo.mcbgw.dev.McbGwDev;
import com.galmevo.view.recyview.data.deviceinfo.DetailInfoChildData;
import com.galmevo.view.recyview.data.deviceinfo.DetailInfoGroupData;
import com.galmevo.wukit.data.DevStateInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Default detail of a sub-device: the system info group and a debug group with the gateway sn, type and bind info.
 */
public class DefaultMcbSlaveDetailInfoImpl implements DetailInfoInterface {
    /**
     * Stored as given and may be null; buildGwItem then returns an empty list instead of failing.
     */
    private final MacbeeSlave mSlave;

    public DefaultMcbSlaveDetailInfoImpl(MacbeeSlave slave) {
        mSlave = slave;
    }

    @Override
    public void packDetailInfoToListData(@NonNull DevStateInfo devState,
                                         @NonNull List<DetailInfoGroupData> dataList) {
        // Only add is used, so any groups already in dataList are kept and these two go after
        // them.
        DetailInfoGroupData sysGroup = DeviceInfoItemHelper.buildSysInfoGroup();
        sysGroup.addChildList(DeviceInfoItemHelper.buildMcbSysInfoItems(devState));
        dataList.add(sysGroup);

        DetailInfoGroupData debugGroup = DeviceInfoItemHelper.buildDebugInfoGroup();
        // The gateway row is placed first, so it shows above the type and bind rows.
        debugGroup.addChildList(buildGwItem(mSlave));
        debugGroup.addChildList(DeviceInfoItemHelper.buildTypeDebugInfoItems(mSlave));
        debugGroup.addChildList(DeviceInfoItemHelper.buildBindInfoItems(devState));
        dataList.add(debugGroup);
    }

    /**
     * The gateway sn row; empty without a sub-device or gateway
     */
    public static List<DetailInfoChildData> buildGwItem(MacbeeSlave slave) {
        // Capacity 1 because at most one row is ever added.
        List<DetailInfoChildData> list = new ArrayList<>(1);
        // The gateway is looked up from the slave on each call; with no master the list stays
        // empty and the debug group just lacks this row.
        McbGwDev gateway = slave != null ? slave.getMaster() : null;
        if (gateway != null) {
            // The sn is shown as a raw boxed Long, not through the sn formatter used on the
            // gateway's own detail page.
            list.add(DeviceInfoItemHelper.buildChildData(R.string.mbgw_dev_name_gateway,
                    Long.valueOf(gateway.getSn())));
        }
        return list;
    }
}
