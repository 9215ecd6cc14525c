/*
 * Drives the native multi-device push configuration call. Each public method writes the inherited
 * action and push flag, a server address and a serial-number array onto this same object. It then
 * passes the whole object to jniConfigMultiPushApns and maps the returned code through
 * KitRs.clibRsMap. The single-serial overloads return that mapped code, while the list overloads
 * split the serials into batches and report only true or false. Every call overwrites the shared
 * fields, so after a list call mDevSns still holds the last batch that was sent.
 */
package com.galmevo.push.data;

import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.tools.JniUtil;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.List;

/**
 * Apple推送服务请求信息.
 *
 */
public class ClibApnsMultiConfig extends ClibApnsPushInfo {
    /**
     * Batch size for the list overloads: a list of 250 serials is sent as passes of 100, 100 and
     * 50.
     */
    private static int MAX_SN_NUM = 100; // 一次设置的最多sn数

    public ClibApnsMultiConfig(String lang, byte phoneType, String token) {
        super(lang, phoneType, token);
    }

    /**
     * Repeats the parent's field-name order and appends mServerIp and mDevSns. The names are plain
     * strings, so renaming a field without updating this list leaves the two out of step.
     */
    public static String[] memberSequence() {
        return new String[] {
                "mAction",
                "mPhoneType",
                "mNeedPush",
                "mToken",
                "mPhoneVer",
                "mMsgPrefix",
                "mApkName",
                "mLanguage",
                "mServerIp",
                "mDevSns",
        };
    }

    public int mServerIp;
    public long[] mDevSns;

    /**
     * 设置设备的apns推送信息.
     */
    public int addConfigPush(int serverIp, long sn) {
        Log.Tools.d("Push      deleteConfigPush"
                + "       mServerIp : " + serverIp
                + ", sn : " + sn);
        // Single-serial add wraps sn in a one-element array and returns the mapped code as is; the
        // list overload treats a mapped 0 as success.
        mAction = ACTION_ADD;
        mNeedPush = true;
        mServerIp = serverIp;
        mDevSns = new long[1];
        mDevSns[0] = sn;

        int rs = jniConfigMultiPushApns(JniUtil.toJniClassName(ClibApnsMultiConfig.class), this);
        return KitRs.clibRsMap(rs);
    }

    public boolean addConfigPush(int serverIp, List<Long> devSns) {
        Log.Tools.d("Push      addConfigPush"
                + "       mServerIp : " + serverIp
                + ", devSns : " + devSns.size());
        mAction = ACTION_ADD;
        mNeedPush = true;
        mServerIp = serverIp;

        int rs = 0;
        int totalNum = devSns.size();
        int opCount = totalNum / MAX_SN_NUM;
        int lastCount = totalNum % MAX_SN_NUM;
        // The loop runs opCount + 1 times so the remainder gets its own pass; with 250 serials,
        // opCount is 2 and lastCount is 50. When the size is a multiple of 100, or the list is
        // empty, the final pass has count 0 and sends an empty array.
        for (int index = 0; index < opCount + 1; index++) {
            int count = (index == opCount) ? lastCount : MAX_SN_NUM;
            List<Long> subs = devSns.subList(MAX_SN_NUM * index, MAX_SN_NUM * index + count);
            mDevSns = SysUtils.Arrays.toArray(subs, long[].class);
            rs = jniConfigMultiPushApns(JniUtil.toJniClassName(ClibApnsMultiConfig.class), this);
            // Stops at the first batch whose mapped code is not 0. Batches already sent are not
            // undone, so a false result can leave earlier serials configured.
            if (KitRs.clibRsMap(rs) != 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public ClibApnsMultiConfig clone() throws CloneNotSupportedException {
        return (ClibApnsMultiConfig) super.clone();
    }

    /**
     * 从设备中删除该用户
     */
    public int deleteConfigPush(int serverIp, long sn) {
        Log.Tools.d("Push      deleteConfigPush"
                + "       mServerIp : " + serverIp
                + ", sn : " + sn);
        // Same flow as the single-serial add, but with ACTION_DELETE and mNeedPush false.
        mAction = ACTION_DELETE;
        mNeedPush = false;
        mServerIp = serverIp;
        mDevSns = new long[1];
        mDevSns[0] = sn;

        int rs = jniConfigMultiPushApns(JniUtil.toJniClassName(ClibApnsMultiConfig.class), this);
        return KitRs.clibRsMap(rs);
    }

    public boolean deleteConfigPush(int serverIp, List<Long> devSns) {
        Log.Tools.d("Push      deleteConfigPush"
                + "       mServerIp : " + serverIp
                + ", devSns : " + devSns.size());
        mAction = ACTION_DELETE;
        mNeedPush = false;
        mServerIp = serverIp;

        int rs = 0;
        int totalNum = devSns.size();
        int opCount = totalNum / MAX_SN_NUM;
        int lastCount = totalNum % MAX_SN_NUM;
        // Batching matches the add overload: the same pass counts, the same empty final pass for
        // multiples of 100, and it stops at the first failed batch.
        for (int index = 0; index < opCount + 1; index++) {
            int count = (index == opCount) ? lastCount : MAX_SN_NUM;
            List<Long> subs = devSns.subList(MAX_SN_NUM * index, MAX_SN_NUM * index + count);
            mDevSns = SysUtils.Arrays.toArray(subs, long[].class);
            rs = jniConfigMultiPushApns(JniUtil.toJniClassName(ClibApnsMultiConfig.class), this);
            if (KitRs.clibRsMap(rs) != 0) {
                return false;
            }
        }
        return true;
    }
}
