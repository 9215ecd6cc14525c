package com.galmevo.lnkg.ui.history;

import com.galmevo.history.HistoryRecordModule;
import com.galmevo.history.api.SuperHisRecdUI;
import com.galmevo.history.data.ClibLnkgHisRecdInfo;
import com.galmevo.history.data.ClibLnkgHisRecdItem;
import com.galmevo.history.data.HisRecdDataType;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.event.ClibEventHook;
import com.galmevo.wukit.tools.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 家庭的联动历史记录：查询时向库要已保存记录之后的记录；库的概要事件(2173)刷新概要，更新事件(2169)
 * 带来记录，保存在本地数据库中。事件随后以 HRE_HISTORY_SUMMARY / HRE_HISTORY_UPDATE 交给页面。
 */
public class LnkgHisRecdUIImpl extends SuperHisRecdUI<ClibLnkgHisRecdItem> {
    private static final int EVENT_SUMMARY = 2173;
    private static final int EVENT_UPDATE = 2169;

    private final long mSubId;
    private final ClibEventHook mHook;

    /**
     * @param handle 家庭句柄
     * @param subId  记录在数据库中所属的编号（家庭 id）
     */
    public LnkgHisRecdUIImpl(int handle, long subId) {
        super(handle, ClibLnkgHisRecdItem.class, subId);
        mSubId = subId;
        mHisRecdInfo = new ClibLnkgHisRecdInfo();
        mHook = new ClibEventHook(getHookName("hook.lnkg.history.")) {
            @Override
            public boolean procEvent(int event, int handle, int result) {
                if (event == EVENT_SUMMARY) {
                    updateHisInfo();
                } else if (event == EVENT_UPDATE) {
                    saveNewItems();
                }
                // 页面也要收到该事件
                return false;
            }
        };
        mHook.registerCareEvent(handle, EVENT_SUMMARY);
        mHook.registerCareEvent(handle, EVENT_UPDATE);
    }

    @Override
    public boolean startForceQuery() {
        addProcHook(mHook);
        int ret = KitRs.clibRsMap(HistoryRecordModule.jniCommQueryHistory(mHandle,
                HisRecdDataType.LNKG.ordinal(), mLastQueryIndex, mMaxQueryCount));
        Log.History.i("query linkage history of %d from %d, ret = %d.", mHandle, mLastQueryIndex, ret);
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
     * 保存库带来的、比已保存记录更新的记录
     */
    private void saveNewItems() {
        if (!updateHisInfo()) {
            return;
        }
        removeDelayTask();
        ClibLnkgHisRecdItem[] items = mHisRecdInfo.getItems();
        List<ClibLnkgHisRecdItem> newItems = new ArrayList<>();
        if (items != null) {
            for (ClibLnkgHisRecdItem item : items) {
                if (item != null && item.mIndex > mLastQueryIndex) {
                    item.mId = 0;
                    item.mSn = mSubId;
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
