/*
 * Holds per-device push result fields and hands the whole object to the native
 * jniUpdateMultiPushResult call, returning its code mapped through KitRs.clibRsMap.
 */
package com.galmevo.push.data;

import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.tools.JniUtil;
import com.galmevo.wukit.tools.Log;

/**
 * Apple推送服务查询设备结果结构体.
 *
 */
public class ClibApnsMultiResult implements Cloneable {

    /**
     * Field names as strings, listed in the same order as the public fields declared below; keep
     * the two in step when renaming.
     */
    public static String[] memberSequence() {
        String []seq = {
                "mLanguage",
                "mNeedPush",
                "mPhoneType",
                "mDevSns",
                "mResults",

        };
        return seq;
    }

    public String mLanguage;
    public boolean mNeedPush;
    public byte mPhoneType;
    public long[] mDevSns;
    public byte[] mResults;

    @Override
    public ClibApnsMultiResult clone() throws CloneNotSupportedException {
        return (ClibApnsMultiResult) super.clone();
    }

    public int getMultiPushResult() {
        Log.Tools.d("Push      getMultiPushResult");
        int rs = ClibApnsPushInfo.jniUpdateMultiPushResult(JniUtil.toJniClassName(ClibApnsMultiResult.class), this);
        return KitRs.clibRsMap(rs);
    }
}
