package com.galmevo.history.api;

import com.galmevo.history.data.HisRecdDataType;

/**
 * Summary of a device's history as the native library fills it (see
 * HistoryRecordModule.jniUpdateHisRecdInfo): the newest record index, how many records the
 * device keeps, and the records of the last query.
 */
public abstract class BaseHisRecdInfo<T extends BaseHisRecdItem> {
    /** index of the newest record on the device */
    public int mCurrentIndex = 0;
    /** most records the device keeps */
    public int mMaxCount = 0;

    private final transient HisRecdDataType mDataType;

    protected BaseHisRecdInfo(HisRecdDataType dataType) {
        mDataType = dataType;
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    public int getMaxCount() {
        return mMaxCount;
    }

    /**
     * Which kind of history this summary is filled with.
     */
    public HisRecdDataType getDataType() {
        return mDataType;
    }

    /**
     * @return the records of the last query, null when none came
     */
    public abstract T[] getItems();
}
