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
 * 小能子默认的设备详情：系统信息组，以及带网关SN、类型和绑定信息的调试信息组。
 */
public class DefaultMcbSlaveDetailInfoImpl implements DetailInfoInterface {
    private final MacbeeSlave mSlave;

    public DefaultMcbSlaveDetailInfoImpl(MacbeeSlave slave) {
        mSlave = slave;
    }

    @Override
    public void packDetailInfoToListData(@NonNull DevStateInfo devState,
                                         @NonNull List<DetailInfoGroupData> dataList) {
        DetailInfoGroupData sysGroup = DeviceInfoItemHelper.buildSysInfoGroup();
        sysGroup.addChildList(DeviceInfoItemHelper.buildMcbSysInfoItems(devState));
        dataList.add(sysGroup);

        DetailInfoGroupData debugGroup = DeviceInfoItemHelper.buildDebugInfoGroup();
        debugGroup.addChildList(buildGwItem(mSlave));
        debugGroup.addChildList(DeviceInfoItemHelper.buildTypeDebugInfoItems(mSlave));
        debugGroup.addChildList(DeviceInfoItemHelper.buildBindInfoItems(devState));
        dataList.add(debugGroup);
    }

    /**
     * 网关SN一行；没有子设备或网关时为空
     */
    public static List<DetailInfoChildData> buildGwItem(MacbeeSlave slave) {
        List<DetailInfoChildData> list = new ArrayList<>(1);
        McbGwDev gateway = slave != null ? slave.getMaster() : null;
        if (gateway != null) {
            list.add(DeviceInfoItemHelper.buildChildData(R.string.mbgw_dev_name_gateway,
                    Long.valueOf(gateway.getSn())));
        }
        return list;
    }
}
