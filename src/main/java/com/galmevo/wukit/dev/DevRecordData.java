/*
 * Builds two lookups once, in the constructor, from the given device infos: each serial number's
 * application type, and the set of serials whose status data came back true. The query methods
 * only read these lookups, so their answers reflect the infos as they were when the snapshot was
 * built. getAppliTypeDevs filters serials by type, and both record methods count status devices
 * among the serials they are given.
 */
package com.galmevo.wukit.dev;

import com.galmevo.wukit.data.DevInfoInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>设备应用类型记录：每个设备（按sn）的应用类型和状态.</p>
 * A snapshot built by DataManager.getRecordTypeData() from the device infos, one for each device,
 * slaves included.
 */
public class DevRecordData {
    /**
     * A serial listed in two infos keeps the type of the later info.
     */
    private final Map<Long, DevAppliType> mAppliTypes = new HashMap<>();
    /**
     * A serial is in this set if any of its infos reported true; a later false info does not
     * remove it.
     */
    private final Set<Long> mStatusDevs = new HashSet<>();

    public DevRecordData(List<DevInfoInterface> infos) {
        for (DevInfoInterface info : infos) {
            // A fresh data object is made for each info, so an info that leaves it untouched
            // counts as false rather than carrying over the previous device's value.
            DevAppliTypeData data = new DevAppliTypeData();
            info.getDevAppliTypeData(data);
            mAppliTypes.put(info.getSn(), info.getDevAppliType());
            if (data.getData()) {
                mStatusDevs.add(info.getSn());
            }
        }
    }

    /**
     * 获取某应用类型的所有设备
     * @return 设备sn列表
     */
    public List<Long> getAppliTypeDevs(DevAppliType type) {
        // The order follows HashMap iteration, not the input order; a type no device has gives an
        // empty list.
        List<Long> sns = new ArrayList<>();
        for (Map.Entry<Long, DevAppliType> entry : mAppliTypes.entrySet()) {
            if (entry.getValue() == type) {
                sns.add(entry.getKey());
            }
        }
        return sns;
    }

    /**
     * 统计一组设备的记录状态
     * @param sns 设备sn列表
     */
    public RecordData getRecordData(List<Long> sns) {
        return countStatus(sns);
    }

    /**
     * 统计一组子设备的记录状态，同{@link #getRecordData(List)}
     * @param sns 子设备sn列表
     */
    public RecordData getRecordExtraData(List<Long> sns) {
        return countStatus(sns);
    }

    /**
     * Counts each listed serial that is in the status set; a serial listed twice counts twice. For
     * example, [5, 5, 7] with only 5 on gives 2, and serials that are not known count as 0.
     */
    private RecordData countStatus(List<Long> sns) {
        int num = 0;
        for (Long sn : sns) {
            if (mStatusDevs.contains(sn)) {
                num++;
            }
        }
        return new RecordData(num);
    }

    /** 一组设备的记录统计 */
    public static class RecordData {
        private final int mStatusNum;

        RecordData(int statusNum) {
            mStatusNum = statusNum;
        }

        /** 状态为真（在线或开启）的设备数 */
        public int getStatusNum() {
            return mStatusNum;
        }
    }
}
