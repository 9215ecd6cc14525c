/*
 * Holds the SMS package balance as a used count, a total count and an expiry time, each returned
 * unchanged by its getter.
 */
package com.galmevo.wusms.data;

/**短信包余量描述*/
public class ClibSmsPackageRemain implements Cloneable {
    public int mUsedSmsNums;    // 已使用短信数量
    public int mTotalSmsNums;   // 短信总数量
    public int mExpireTime;     // 到期时间

    public static String[] memberSequence() {
        return new String[]{"mUsedSmsNums", "mTotalSmsNums",
                "mExpireTime"};
    }

    @Override
    protected ClibSmsPackageRemain clone() throws CloneNotSupportedException {
        return (ClibSmsPackageRemain) super.clone();
    }

    public int getExpireTime() {
        return mExpireTime;
    }

    public int getTotalSmsNums() {
        return mTotalSmsNums;
    }

    public int getUsedSmsNums() {
        return mUsedSmsNums;
    }
}
