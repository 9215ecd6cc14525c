/*
 * Holds the full SMS service reply: whether the package service is valid, the packages on offer,
 * the remaining balance, the purchase history and the per-home settings. Its public clone copies
 * every array and element, plus the single balance object, so a copy can be edited on its own,
 * except for arrays nested inside leaf elements. findHomeInfo looks up one home's settings and
 * never returns null.
 */
package com.galmevo.wusms.data;

import android.support.annotation.NonNull;

import com.galmevo.wukit.tools.system.SysUtils;

/**短信配置电话号码信息回复*/
public class WuSmsPhoneInfo implements Cloneable{
    public boolean mSmsPackageValid;               // 是否为短信服务提供商
    public ClibSmsPackageItem[] mPackageItems;     // 所有短信套餐
    public ClibSmsPackageRemain mPackageRemain;    // 短信套餐余量
    public ClibSmsPackageHisRecd[] mPackageHisRecds; // 短信套餐购买记录
    public ClibSmsHomeInfo[] mHomeInfos;           // 短信Home下的信息

    public WuSmsPhoneInfo() {

    }

    public static String[] memberSequence() {
        return new String[] {"mSmsPackageValid", "mPackageItems",
                "mPackageRemain", "mPackageHisRecds", "mHomeInfos"};
    }

    @Override
    public WuSmsPhoneInfo clone() throws CloneNotSupportedException {
        WuSmsPhoneInfo ret = (WuSmsPhoneInfo) super.clone();

        if (mPackageItems != null) {
            ret.mPackageItems = mPackageItems.clone();

            for (int i = 0; i < mPackageItems.length; ++i) {
                ret.mPackageItems[i] = mPackageItems[i].clone();
            }
        }

        // Unlike the arrays, this is a single object, so null is handled inline.
        ret.mPackageRemain = (mPackageRemain == null ? null: mPackageRemain.clone());

        if (mPackageHisRecds != null) {
            ret.mPackageHisRecds = mPackageHisRecds.clone();

            for (int i = 0; i < mPackageHisRecds.length; ++i) {
                ret.mPackageHisRecds[i] = mPackageHisRecds[i].clone();
            }
        }

        if (mHomeInfos != null) {
            ret.mHomeInfos = mHomeInfos.clone();

            for (int i = 0; i < mHomeInfos.length; ++i) {
                ret.mHomeInfos[i] = mHomeInfos[i].clone();
            }
        }

        return ret;
    }

    @NonNull
    public ClibSmsHomeInfo findHomeInfo(int homeId) {
        // Returns the first match, which is the live element rather than a copy, so changes to it
        // show up in mHomeInfos.
        if (!SysUtils.Arrays.isEmpty(mHomeInfos)) {
            for (ClibSmsHomeInfo info : mHomeInfos) {
                if (homeId == info.getHomeId()) {
                    return info;
                }
            }
        }

        // When nothing matches, a new entry with only the home id set is returned; it is not added
        // to mHomeInfos, and its alarm type of 0 fails checkAlarmTypeValid.
        ClibSmsHomeInfo info = new ClibSmsHomeInfo();
        info.mHomeId = homeId;
        return info;
    }

    public ClibSmsHomeInfo[] getHomeInfos() {
        return mHomeInfos;
    }

    public ClibSmsPackageHisRecd[] getPackageHisRecds() {
        return mPackageHisRecds;
    }

    public ClibSmsPackageItem[] getPackageItems() {
        return mPackageItems;
    }

    public ClibSmsPackageRemain getPackageRemain() {
        return mPackageRemain;
    }

    public boolean isSmsPackageValid() {
        return mSmsPackageValid;
    }
}
