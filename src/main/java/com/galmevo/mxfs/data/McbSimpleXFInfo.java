/*
 * Describes one fresh-air slave: it adds the unit's status record to the shared slave info and
 * deep-copies that record on clone. It reports the unit as a temperature-control appliance that
 * counts as on only when it is online and powered. Device objects come from a static generator
 * that by default wraps the info in a McbSimpleXfSlave. The native jniCtrlXfC9 sends control
 * actions by handle.
 */
package com.galmevo.mxfs.data;

import android.support.annotation.NonNull;

import com.galmevo.mcbgw.data.McbSlaveInfo;
import com.galmevo.mxfs.dev.McbSimpleXfSlave;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevGenerator;
import com.galmevo.wukit.dev.DevInterface;

public class McbSimpleXFInfo extends McbSlaveInfo {
    public final static byte ACT_C9_ONOFF = 100;    // 新风机: 电源开关
    public final static byte ACT_C9_FAN   = 101;    // 新风机: 风量
    /** 设备生成器相关 */
    private static DevGenerator sDevGenerator = new DevGenerator() {
        @Override
        public DevInterface createDevInterface(DevInfoInterface info) {
            return new McbSimpleXfSlave((McbSimpleXFInfo) info);
        }
    };
    public static void setDevGenerator(DevGenerator generator) {
        sDevGenerator = generator;
    }

    public ClibSimpleXfStat mC9Stat;

    /**
     * Names the inherited mDigest and mCommonInfo and the local mC9Stat as strings, so renaming
     * any of these fields needs the same change here.
     */
    public static String[] memberSequence() {
        return new String[] {
                "mDigest",
                "mCommonInfo",
                "mC9Stat",
        };
    }

    @Override
    public McbSlaveInfo clone() {
        McbSimpleXFInfo commDevInfo = (McbSimpleXFInfo) super.clone();
        ClibSimpleXfStat clibSimpleXfStat = null;
        try {
            // If cloning the status fails, the stack trace is printed and the copy gets a null
            // mC9Stat rather than sharing the original.
            clibSimpleXfStat = (mC9Stat == null) ? null : mC9Stat.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        commDevInfo.mC9Stat = clibSimpleXfStat;
        return commDevInfo;
    }

    @NonNull
    @Override
    public DevAppliType getDevAppliType() {
        return DevAppliType.TEMP_CONTROL;
    }

    @Override
    public void getDevAppliTypeData(@NonNull DevAppliTypeData devAppliTypeData) {
        boolean isON = isOnline() && mC9Stat != null && mC9Stat.isOnOff();
        devAppliTypeData.setData(isON);
    }

    /*---------------------------------------------------------------------
     * 函数名称: jniCtrlXfC9
     * 函数说明: 户式新风控制函数
     * 参数说明: @handle:     设备句柄
     *           @actionId:   动作id
     *           @actionValue:动作值
     *---------------------------------------------------------------------*/
    public static native int jniCtrlXfC9(int handle, byte actionId, byte actionValue);

    @Override
    public DevInterface createDevInterface() {
        return sDevGenerator.createDevInterface(this);
    }
}
