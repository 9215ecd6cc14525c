/*
 * Holds one purchase history entry, the package id and a timestamp, exposed through getters and
 * copied by a plain field clone.
 */
package com.galmevo.wusms.data;

/** 购买历史记录*/
public class ClibSmsPackageHisRecd implements Cloneable{
    public String mPackageId;       // 套餐ID
    public int mTimestamp;          // 时间戳

    public static String[] memberSequence() {
        return new String[]{"mPackageId", "mTimestamp"};
    }

    @Override
    protected ClibSmsPackageHisRecd clone() throws CloneNotSupportedException {
        return (ClibSmsPackageHisRecd) super.clone();
    }

    public String getPackageId() {
        return mPackageId;
    }

    public int getTimestamp() {
        return mTimestamp;
    }
}
