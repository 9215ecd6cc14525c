/*
 * Builds a home-level alarm configuration request that pairs an alarm type byte with per-device
 * item requests. Clone copies the item array and each item, so a copy's items can be changed
 * without touching the source.
 */
package com.galmevo.wusms.data;

import com.galmevo.wukit.tools.system.SysUtils;

import java.util.List;

/**短信告警配置网络请求*/
public class ClibPushDevAlarmReq implements Cloneable{
    public int mHomeId;                     // Home id
    public byte mAlarmType;                 // 告警类型
    public ClibPushDevAlarmItemReq[] mAlarmItems; // 各个设备的告警类型

    public ClibPushDevAlarmReq(int homeId, byte type) {
        mHomeId = homeId;
        mAlarmType = type;
    }

    public static String[] memberSequence() {
        return new String[]{"mHomeId", "mAlarmType", "mAlarmItems"};
    }

    @Override
    protected ClibPushDevAlarmReq clone() throws CloneNotSupportedException {
        ClibPushDevAlarmReq another = (ClibPushDevAlarmReq) super.clone();
        if (mAlarmItems != null) {
            another.mAlarmItems = mAlarmItems.clone();

            // A null slot in mAlarmItems throws NullPointerException here.
            for (int i = 0; i < mAlarmItems.length; ++i) {
                another.mAlarmItems[i] = mAlarmItems[i].clone();
            }
        }
        return another;
    }

    public void setAlarmItems(List<ClibPushDevAlarmItemReq> items) {
        // Replaces any previous items with the array built from the list.
        this.mAlarmItems = SysUtils.Arrays.toArray(items);
    }
}
