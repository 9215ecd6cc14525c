package com.galmevo.wukit.protocol.speech.data;

import android.support.annotation.NonNull;

import com.galmevo.wukit.dev.DevInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * What an executor acts on: devices, ids (scene/rule ids, a switch path, a tag value) and the
 * serial numbers of a tag.
 */
public class ExecuteData {
    private List<DevInterface> mDevs;
    private int[] mIds;
    private List<Long> mDevSn;
    /** 由类型控制器处理的附加数据, 不为null时不再逐个设备控制 */
    private Object mCustomData;

    public ExecuteData() {
        this(new ArrayList<DevInterface>());
    }

    /**
     * Ids only, e.g. the scene or rule ids an item executes.
     */
    public ExecuteData(int... ids) {
        this(new ArrayList<DevInterface>());
        mIds = ids;
    }

    /**
     * A tag: its value is the first id and hdIds the serial numbers of the tagged devices.
     */
    public ExecuteData(int tagValue, List<Long> hdIds) {
        this(new ArrayList<DevInterface>());
        mIds = new int[]{tagValue};
        mDevSn = hdIds;
    }

    public ExecuteData(@NonNull DevInterface dev) {
        this(new ArrayList<DevInterface>());
        mDevs.add(dev);
    }

    public ExecuteData(List<DevInterface> devs) {
        mDevs = devs != null ? devs : new ArrayList<DevInterface>();
    }

    @NonNull
    public List<DevInterface> getDev() {
        return mDevs;
    }

    /**
     * The tag's serial numbers when set, otherwise those of the devices.
     */
    @NonNull
    public List<Long> getDevSn() {
        if (mDevSn != null) {
            return mDevSn;
        }
        List<Long> sns = new ArrayList<>(mDevs.size());
        for (DevInterface dev : mDevs) {
            sns.add(dev.getSn());
        }
        return sns;
    }

    /**
     * 0 when there are no ids.
     */
    public int getFirstId() {
        return mIds != null && mIds.length > 0 ? mIds[0] : 0;
    }

    public Object getCustomData() {
        return mCustomData;
    }

    public void setCustomData(Object customData) {
        mCustomData = customData;
    }
}
