/*
 * Fills a device detail list with two groups for a lock slave: system info, built from the device
 * state plus the MCU version in the slave's info, and debug info, built from gateway, type and
 * binding items. buildGwItem is static so the gateway row can be built for any slave; it yields an
 * empty list when the slave or its gateway is missing, leaving the debug group without a gateway
 * row.
 */
package com.galmevo.htllock.impl;

import android.support.annotation.NonNull;

import com.galmevo.base.api.DetailInfoInterface;
import com.galmevo.base.helper.DeviceInfoItemHelper;
import com.galmevo.htllock.R;
import com.galmevo.mcbgw.dev.MacbeeSlave;
import com.galmevo.mcbgw.dev.McbGwDev;
import com.galmevo.view.recyview.data.deviceinfo.DetailInfoChildData;
import com.galmevo.view.recyview.data.deviceinfo.DetailInfoGroupData;
import com.galmevo.wukit.data.DevStateInfo;

import java.util.ArrayList;
import java.util.List;

public class McbL2LockDetailInfoImpl implements DetailInfoInterface {
    private MacbeeSlave mSlave;

    public McbL2LockDetailInfoImpl(MacbeeSlave slave) {
        mSlave = slave;
    }

    @Override
    public void packDetailInfoToListData(@NonNull DevStateInfo devState, @NonNull
            List<DetailInfoGroupData> dataList) {
        //System Info.
        DetailInfoGroupData sysGroup = DeviceInfoItemHelper.buildSysInfoGroup();
        sysGroup.addChildList(DeviceInfoItemHelper.buildMcbSysInfoItems(devState));
        String stmVer = mSlave.getCommMcbInfo().mStmVersion;
        sysGroup.addChildList(DeviceInfoItemHelper.buildChildData(R.string.hlck_l12_details_mcu_version,
                                                                  stmVer));
        // Groups are appended in this order, so system info comes before debug info in dataList.
        dataList.add(sysGroup);

        //Debug Info.
        DetailInfoGroupData debugGroup = DeviceInfoItemHelper.buildDebugInfoGroup();
        debugGroup.addChildList(buildGwItem(mSlave));
        debugGroup.addChildList(DeviceInfoItemHelper.buildTypeDebugInfoItems(mSlave));
        debugGroup.addChildList(DeviceInfoItemHelper.buildBindInfoItems(devState));
        dataList.add(debugGroup);
    }

    public static List<DetailInfoChildData> buildGwItem(MacbeeSlave slave) {
        if (slave == null) {
            return new ArrayList<>(0);
        }
        McbGwDev gateway = slave.getMaster();
        if (gateway == null) {
            return new ArrayList<>(0);
        }

        // At most one entry is added: the gateway serial, boxed as a Long.
        List<DetailInfoChildData> list = new ArrayList<>(1);

        //网关SN
        list.add(DeviceInfoItemHelper.buildChildData(R.string.mbgw_dev_name_gateway,
                                                     Long.valueOf(gateway.getSn())));

        return list;
    }
}
