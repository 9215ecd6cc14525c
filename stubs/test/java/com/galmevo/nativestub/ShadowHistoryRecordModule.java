package com.galmevo.nativestub;

import com.galmevo.history.HistoryRecordModule;
import com.galmevo.history.api.BaseHisRecdInfo;
import com.galmevo.history.data.ClibLnkgHisRecdInfo;
import com.galmevo.history.data.ClibLnkgHisRecdItem;
import com.galmevo.history.data.ClibMcbHisRecdInfo;
import com.galmevo.history.data.ClibMcbHisRecdItem;
import com.galmevo.history.data.HisRecdDataType;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native library's stand-in for the history natives of HistoryRecordModule (not the real
 * library). It answers as the simulated account of {@link SimAccount}: once logged in, the home's
 * linkage history holds one record (a manual run of a rule); the history of a device is empty.
 * A query (jniCommQueryHistory) is printed and accepted, and answered as the library does, with
 * the update event of its kind that the history code waits for: 2169 for the linkage history,
 * 1286 for a macbee V2 device, 1291 for a bus device's agent, 1242 for the other bus devices.
 * jniUpdateHisRecdInfo then fills the summary with the records.
 */
@Implements(HistoryRecordModule.class)
public class ShadowHistoryRecordModule {
    /** Records the linkage history keeps at most. */
    private static final int MAX_COUNT = 100;
    /** The time of the one linkage record, Unix seconds. */
    private static final int RECORD_TIME = 1700000000;

    @Implementation
    protected static int jniCommQueryHistory(int devHandle, int type, int startTime, int cnt, byte subDevType) {
        int ret = NativeStub.accept("HistoryRecordModule.jniCommQueryHistory", devHandle, type, startTime, cnt,
                subDevType);
        int event = updateEvent(type);
        if (event != 0) {
            NativeStub.report(event, devHandle, 0);
        }
        return ret;
    }

    /** The library event that brings the records of the kind, 0 for none. */
    private static int updateEvent(int type) {
        HisRecdDataType[] types = HisRecdDataType.values();
        if (type < 0 || type >= types.length) {
            return 0;
        }
        switch (types[type]) {
            case LNKG:
                return 2169;
            case MCB_MACBEE_V2:
                return 1286;
            case MCB_AGENT:
                return 1291;
            case MCB_DETECT:
            case MCB_BODY:
            case MCB_LOCK:
                return 1242;
            default:
                return 0;
        }
    }

    @Implementation
    protected static int jniUpdateHisRecdInfo(int handle, int dataType, String className, BaseHisRecdInfo data) {
        if (data instanceof ClibLnkgHisRecdInfo) {
            ClibLnkgHisRecdInfo info = (ClibLnkgHisRecdInfo) data;
            info.mItems = SimAccount.isLoggedIn() && handle == SimAccount.HOME_HANDLE
                    ? new ClibLnkgHisRecdItem[] {lnkgRecord()} : new ClibLnkgHisRecdItem[0];
            info.mCurrentIndex = info.mItems.length;
            info.mMaxCount = MAX_COUNT;
        } else if (data instanceof ClibMcbHisRecdInfo) {
            ((ClibMcbHisRecdInfo) data).mItems = new ClibMcbHisRecdItem[0];
            data.mCurrentIndex = 0;
            data.mMaxCount = MAX_COUNT;
        }
        return 0;
    }

    private static ClibLnkgHisRecdItem lnkgRecord() {
        ClibLnkgHisRecdItem item = new ClibLnkgHisRecdItem();
        item.mIndex = 1;
        item.mTimeStamp = RECORD_TIME;
        item.mValid = true;
        item.mIsTest = true;
        item.mTriggerSns = new long[0];
        item.mExecutorSns = new long[0];
        return item;
    }
}
