/*
 * Builds the detail page for a C8 slave as two groups added in order to the caller's list: system
 * info first, then debug info. The debug group holds gateway items, type debug items and bind
 * items, then the device type and remaining filter cleanliness. Those last two come from
 * setTypeClean, so it must be called before packDetailInfoToListData for real values to show.
 * Without that call, both show the field default 0.
 */
package com.galmevo.mymt.impl;

import android.support.annotation.NonNull;

import com.galmevo.base.helper.DeviceInfoItemHelper;
import com.galmevo.mcbgw.dev.MacbeeSlave;
import com.galmevo.mcbgw.impl.DefaultMcbSlaveDetailInfoImpl;
import com.galmevo.mymt.R;
import com.galmevo.view.recyview.data.deviceinfo.DetailInfoChildData;
import com.galmevo.view.recyview.data.deviceinfo.DetailInfoGroupData;
import com.galmevo.wukit.data.DevStateInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * MACBEE C8 新风的设备详情页实现类
 */
public class McbYmtC8DetailInfoImpl extends DefaultMcbSlaveDetailInfoImpl {

    /** 新风类型 */
    public byte mDevType;
    /** 新风剩余净化度 */
    public short mFilterClean;
    // 从机实例，用以获取到必要的数据
    private MacbeeSlave mSlave;

    public McbYmtC8DetailInfoImpl(MacbeeSlave slave) {
        super(slave);
        // A local reference is kept so buildGwItem and the type debug items can use the slave
        // directly.
        mSlave = slave;
    }

    @Override
    public void packDetailInfoToListData(@NonNull DevStateInfo baseStat, @NonNull List<DetailInfoGroupData> groupList) {
        // 系统信息组
        DetailInfoGroupData sysInfos = DeviceInfoItemHelper.buildSysInfoGroup();
        sysInfos.addChildList(DeviceInfoItemHelper.buildMcbSysInfoItems(baseStat));
        groupList.add(sysInfos);

        // 调试信息组
        DetailInfoGroupData debugInfos = DeviceInfoItemHelper.buildDebugInfoGroup();
        // 添加网关对应的相关信息
        debugInfos.addChildList(buildGwItem(mSlave));
        // 其他一般信息
        debugInfos.addChildList(DeviceInfoItemHelper.buildTypeDebugInfoItems(mSlave));
        // 绑定信息(显示绑定状态以及绑定时间)
        debugInfos.addChildList(DeviceInfoItemHelper.buildBindInfoItems(baseStat));
        // 构建自定义的内容
        debugInfos.addChildList(buildMoreData());
        groupList.add(debugInfos);
    }

    /**
     * 设置设备类型以及新风净化度
     * @param devtype   设备类型
     * @param fresh     新风净化度
     */
    public void setTypeClean(byte devtype, short fresh) {
        mDevType = devtype;
        // Only stores the values and triggers no redraw; they appear the next time
        // packDetailInfoToListData runs.
        mFilterClean = fresh;
    }

    private List<DetailInfoChildData> buildMoreData() {
        // The fields are read when the list is built, so the rows show the latest setTypeClean
        // values as boxed numbers.
        List<DetailInfoChildData> items = new ArrayList<>();
        items.add(DeviceInfoItemHelper.buildChildData(R.string.mymt_dev_type, Byte.valueOf(mDevType)));
        items.add(DeviceInfoItemHelper.buildChildData(R.string.mymt_fresh_air_clean, Short.valueOf(mFilterClean)));
        return items;
    }
}
