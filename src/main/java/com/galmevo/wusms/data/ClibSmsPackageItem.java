/*
 * Describes one SMS package offered for sale and turns its stored integer fields into display
 * values: the price is divided by 100, and the two short counts are read as unsigned.
 */
package com.galmevo.wusms.data;

/** 短信套餐描述 比如若干条短信为多少元*/
public class ClibSmsPackageItem implements Cloneable{
    public String mPackageId;      // 套餐ID
    public String mPackageName;    // 套餐提示信息
    public int mPrice;              // 套餐金额
    public short mSmsValidNums;     // 套餐中短信条数
    public short mSmsValidTimes;    // 套餐中短信有效时间限制(e.g.单位月份)

    public static String[] memberSequence() {
        return new String[]{"mPackageId", "mPrice", "mPackageName",
                "mSmsValidNums", "mSmsValidTimes"};
    }

    @Override
    protected ClibSmsPackageItem clone() throws CloneNotSupportedException {
        return (ClibSmsPackageItem) super.clone();
    }

    public String getPackageId() {
        return mPackageId;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public float getPrice() {
        // For example, 1999 gives about 19.99; float rounding means the result is not exact.
        return  1.0f * mPrice / 100;
    }

    public int getSmsValidNums() {
        // Masking reads the short as unsigned, so a stored -1 gives 65535 and -32768 gives 32768.
        return ((int) mSmsValidNums) & 0x0000ffff;
    }

    public int getSmsValidTimes() {
        return ((int) mSmsValidTimes) & 0x0000ffff;
    }
}
