/*
 * Carries one device serial and its alarm types as a short array, built from a list, an int array
 * or a ready short array. The first two constructors copy and narrow each value, while the third
 * keeps the caller's array as given.
 */
package com.galmevo.wusms.data;

import android.support.annotation.NonNull;

import java.util.List;

/**短信告警配置网络请求*/
public class ClibPushDevAlarmItemReq implements Cloneable{
    public long mDevSn;                 // 设备SN
    public short[] mAlarmTypes;         // 告警类型

    public ClibPushDevAlarmItemReq(long sn, @NonNull List<Integer> types) {
        mDevSn = sn;

        mAlarmTypes = new short[types.size()];
        int index = 0;
        // Each value keeps only its low 16 bits, so 70000 becomes 4464; a null element in the list
        // fails on unboxing.
        for (int t : types) {
            mAlarmTypes[index] = (short) t;
            index++;
        }
    }

    public ClibPushDevAlarmItemReq(long sn, @NonNull int[] types) {
        mDevSn = sn;

        mAlarmTypes = new short[types.length];
        for (int i = 0; i < types.length; ++i) {
            mAlarmTypes[i] = (short) types[i];
        }
    }

    public ClibPushDevAlarmItemReq(long sn, short[] types) {
        mDevSn = sn;
        mAlarmTypes = types;
    }

    public static String[] memberSequence() {
        return new String[]{"mDevSn", "mAlarmTypes"};
    }

    /**
     * The copy shares mAlarmTypes with the original.
     */
    @Override
    protected ClibPushDevAlarmItemReq clone() throws CloneNotSupportedException {
        return (ClibPushDevAlarmItemReq) super.clone();
    }
}
