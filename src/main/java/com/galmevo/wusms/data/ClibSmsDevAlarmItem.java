/*
 * Gathers the push records of one device and offers two counts: getAlarmNums counts records, while
 * getPushNums adds up phone numbers across all records. Clone copies the record array and each
 * record.
 */
package com.galmevo.wusms.data;

import com.galmevo.wukit.tools.system.SysUtils;

/** 构造Dev告警信息*/
public class ClibSmsDevAlarmItem implements Cloneable{
    public long mDevSn;                     // 设备sn
    public ClibSmsDevPushItem[] mPushItems; // 多条报警情况，不同的报警类型

    public static String[] memberSequence() {
        return new String[]{"mDevSn", "mPushItems"};
    }

    @Override
    protected ClibSmsDevAlarmItem clone() throws CloneNotSupportedException {
        ClibSmsDevAlarmItem ret = (ClibSmsDevAlarmItem) super.clone();
        if (mPushItems != null) {
            ret.mPushItems = mPushItems.clone();

            // A null record in the array throws NullPointerException here.
            for (int i = 0; i < mPushItems.length; ++i) {
                ret.mPushItems[i] = mPushItems[i].clone();
            }
        }
        return ret;
    }

    /**
     * A null array gives 0 rather than an exception.
     */
    public int getAlarmNums() {
        return mPushItems == null ? 0 : mPushItems.length;
    }

    public long getDevSn() {
        return mDevSn;
    }

    public ClibSmsDevPushItem[] getPushItems() {
        return mPushItems;
    }

    public int getPushNums() {
        int pushNums = 0;
        if (!SysUtils.Arrays.isEmpty(mPushItems)) {
            // For example, two records with 2 and 3 phones give 5.
            for (ClibSmsDevPushItem item : mPushItems) {
                pushNums += item.getPushNums();
            }
        }

        return pushNums;
    }
}
