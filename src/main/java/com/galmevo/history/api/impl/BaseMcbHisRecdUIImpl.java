package com.galmevo.history.api.impl;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.history.HistoryRecordModule;
import com.galmevo.history.api.BaseHisRecdInfo;
import com.galmevo.history.api.BaseHisRecdItem;
import com.galmevo.history.api.SuperHisRecdUI;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.event.ClibEventHook;
import com.galmevo.wukit.tools.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * History fetched through the native library, of a bus (macbee) device or of a family's
 * linkages: a query asks for the records after the kept ones; the library's summary event
 * refreshes the summary, its update event brings the records, which are kept in the local
 * database. The events then go on to the pages as HRE_HISTORY_SUMMARY / HRE_HISTORY_UPDATE.
 */
public abstract class BaseMcbHisRecdUIImpl<T extends BaseHisRecdItem> extends SuperHisRecdUI<T> {
    private final long mSn;
    private final int mSummaryEvent;
    private final int mUpdateEvent;

    private final ClibEventHook mHook;

    /**
     * @param sn           number the records are kept under in the database
     * @param hisRecdInfo  summary the library fills
     * @param hookName     name of the event hook, the handle is added to it
     * @param summaryEvent library event telling the summary changed
     * @param updateEvent  library event bringing records
     */
    protected BaseMcbHisRecdUIImpl(int handle, Class<T> clas, long sn, BaseHisRecdInfo<T> hisRecdInfo,
                                   String hookName, int summaryEvent, int updateEvent) {
        super(handle, clas, sn);
        mSn = sn;
        mSummaryEvent = summaryEvent;
        mUpdateEvent = updateEvent;
        mHisRecdInfo = hisRecdInfo;
        mHook = new ClibEventHook(getHookName(hookName)) {
            @Override
            public boolean procEvent(int event, int handle, int result) {
                if (event == mSummaryEvent) {
                    updateHisInfo();
                } else if (event == mUpdateEvent) {
                    saveNewItems();
                }
                // the pages hear the event too
                return false;
            }
        };
        mHook.registerCareEvent(handle, summaryEvent);
        mHook.registerCareEvent(handle, updateEvent);
    }

    static long getDevSn(int handle) {
        BaseDev dev = UiShareData.sApiFactory.getDev(handle);
        return dev != null ? dev.getSn() : 0;
    }

    /**
     * Where the query starts: the index of the last record kept.
     */
    protected int getQueryStart() {
        return mLastQueryIndex;
    }

    /**
     * Sub-device type asked for, -1 for all.
     */
    protected byte getSubDevType() {
        return -1;
    }

    @Override
    public boolean startForceQuery() {
        addProcHook(mHook);
        int ret = KitRs.clibRsMap(HistoryRecordModule.jniCommQueryHistory(mHandle,
                mHisRecdInfo.getDataType().ordinal(), getQueryStart(), mMaxQueryCount, getSubDevType()));
        Log.History.i("query history of %d from %d, ret = %d.", mHandle, getQueryStart(), ret);
        if (ret != 0) {
            return false;
        }
        startDelayTask(-1);
        return true;
    }

    @Override
    public boolean stopQuery() {
        super.stopQuery();
        removeProcHook(mHook.name());
        return true;
    }

    /**
     * Keeps the records the library brought that are newer than the kept ones.
     */
    private void saveNewItems() {
        if (!updateHisInfo()) {
            return;
        }
        removeDelayTask();
        T[] items = mHisRecdInfo.getItems();
        List<T> newItems = new ArrayList<>();
        if (items != null) {
            for (T item : items) {
                if (item != null && item.mIndex > mLastQueryIndex) {
                    item.mId = 0;
                    item.mSn = mSn;
                    newItems.add(item);
                }
            }
        }
        if (!newItems.isEmpty()) {
            mCommDevDBHisHelper.saveHisRecdItems(newItems);
        }
        if (mHisRecdInfo.getCurrentIndex() > mLastQueryIndex) {
            mLastQueryIndex = mHisRecdInfo.getCurrentIndex();
            mCommDevDBHisHelper.setLastIndex(mLastQueryIndex);
        }
    }
}
