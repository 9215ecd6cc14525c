/*
 * Pairs a device serial with its custom alarm type codes; it is serializable, and the no-argument
 * constructor leaves the serial at 0 and the types null.
 */
package com.galmevo.wusms.data;

import java.io.Serializable;

/** 设备推送告警类型配置信息*/
public class ClibSmsAlarmTypeConfig implements Serializable, Cloneable{
    public long mDevSn;                   // 设备SN
    public short[] mTypes;                // 设备推送告警

    public ClibSmsAlarmTypeConfig() {}

    public ClibSmsAlarmTypeConfig(long sn, short[] types) {
        this.mDevSn = sn;
        this.mTypes = types;
    }

    public static String[] memberSequence() {
        return new String[]{"mDevSn", "mTypes"};
    }

    /**
     * The shallow copy shares the mTypes array with the original.
     */
    @Override
    protected ClibSmsAlarmTypeConfig clone() throws CloneNotSupportedException {
        return (ClibSmsAlarmTypeConfig) super.clone();
    }

    public long getDevSn() {
        return mDevSn;
    }

    public short[] getTypes() {
        return mTypes;
    }
}
