package com.galmevo.wukit.dev;

/**
 * <p>设备应用类型的状态数据.</p>
 * Filled by DevInfoInterface.getDevAppliTypeData(): true when the device counts as working for
 * its type (online, or switched on). An info that leaves it untouched reports false.
 */
public class DevAppliTypeData {
    private boolean mData;

    public void setData(boolean data) {
        mData = data;
    }

    public boolean getData() {
        return mData;
    }
}
