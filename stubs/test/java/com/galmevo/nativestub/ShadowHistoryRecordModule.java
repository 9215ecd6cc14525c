package com.galmevo.nativestub;

import com.galmevo.bldlock.data.McbBldLockInfo;
import com.galmevo.history.HistoryRecordModule;
import com.galmevo.history.api.BaseHisRecdInfo;
import com.galmevo.history.api.BaseHisRecdItem;
import com.galmevo.history.data.ClibLnkgHisRecdInfo;
import com.galmevo.history.data.ClibLnkgHisRecdItem;
import com.galmevo.history.data.ClibMcbHisRecdInfo;
import com.galmevo.history.data.ClibMcbHisRecdItem;
import com.galmevo.history.data.ClibTmGHisRecdInfo;
import com.galmevo.history.data.ClibTmGHisRecdItem;
import com.galmevo.history.data.HisRecdDataType;
import com.galmevo.mcbbodysensor.data.BodySensorInfo;
import com.galmevo.mcbdoormagnet.data.DoorMagnetInfo;
import com.galmevo.multisensor6.data.McbMul6Info;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClibDevDigest;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native library's stand-in for the history natives of HistoryRecordModule (not the real
 * library). It answers as the simulated account of {@link SimAccount}: once logged in, the home's
 * linkage history holds one record (a manual run of a rule); a device keeps a few records of its
 * kind, one an hour up to that time: the door magnet its door opened and closed and its guard
 * (type 0: the door, 1 opened; type 2: the guard, 1 armed), the body sensor a body seen and its
 * guard set on and off (types 0 and 2), the bridge lock openings by its user's fingerprint and
 * password and a forced-open alarm (byte 0 of the record: the kind, then the key id or the alarm),
 * the six-in-one sensor a body seen, a water leak and its end, and a vibration (record category,
 * alarm kind, 1 for an alarm); the history of any other device is empty.
 * A query (jniCommQueryHistory) is printed and accepted, and answered as the library does, with
 * the update event of its kind that the history code waits for: 2169 for the linkage history,
 * 1286 for a macbee V2 device and a time-granularity (six-in-one) one, 1291 for a bus device's
 * agent, 1242 for the other bus devices. jniUpdateHisRecdInfo then fills the summary with the
 * records.
 */
@Implements(HistoryRecordModule.class)
public class ShadowHistoryRecordModule {
    /** Records the linkage history keeps at most. */
    private static final int MAX_COUNT = 100;
    /** The time of the one linkage record and of the newest record of a device, Unix seconds. */
    private static final int RECORD_TIME = 1700000000;
    private static final int HOUR = 3600;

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
            case TMG:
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
            ClibMcbHisRecdItem[] items = mcbRecords(devInfo(handle));
            ((ClibMcbHisRecdInfo) data).mItems = items;
            data.mCurrentIndex = items.length;
            data.mMaxCount = MAX_COUNT;
        } else if (data instanceof ClibTmGHisRecdInfo && devInfo(handle) instanceof McbMul6Info) {
            // the six-in-one's records: category, alarm kind, value
            int[][] records = {{1, 1, 1}, {3, 3, 1}, {3, 3, 0}, {4, 2, 1}};
            ClibTmGHisRecdItem[] items = new ClibTmGHisRecdItem[records.length];
            for (int i = 0; i < items.length; i++) {
                items[i] = new ClibTmGHisRecdItem();
                stamp(items[i], i, items.length);
                items[i].mHisRecdType = (byte) records[i][0];
                items[i].mType = (byte) records[i][1];
                items[i].mValue = records[i][2];
            }
            ((ClibTmGHisRecdInfo) data).mItems = items;
            data.mCurrentIndex = items.length;
            data.mMaxCount = MAX_COUNT;
        }
        return 0;
    }

    /** A new data object of the kind of the device with the handle, null when the home has none such. */
    private static Object devInfo(int handle) {
        ClibDevDigest digest = SimAccount.devDigest(handle);
        return digest != null ? ShareData.sDataManager.createDevinfo(digest) : null;
    }

    /** The records a bus device of the kind keeps, none for a kind that keeps none. */
    private static ClibMcbHisRecdItem[] mcbRecords(Object kind) {
        // type and value of each record, or the record's bytes for a lock
        int[][] records = {};
        byte[][] curves = null;
        if (kind instanceof DoorMagnetInfo) {
            records = new int[][] {{2, 1}, {0, 1}, {0, 0}};
        } else if (kind instanceof BodySensorInfo) {
            records = new int[][] {{2, 1}, {0, 1}, {2, 0}};
        } else if (kind instanceof McbBldLockInfo) {
            curves = new byte[][] {{0x0B, 0, 2, 0}, {0x0C, 0, 1, 0}, {0x11, 0x05, 0, 0}};
        }
        int count = curves != null ? curves.length : records.length;
        ClibMcbHisRecdItem[] items = new ClibMcbHisRecdItem[count];
        for (int i = 0; i < count; i++) {
            items[i] = new ClibMcbHisRecdItem();
            stamp(items[i], i, count);
            if (curves != null) {
                items[i].mCurve = curves[i];
            } else {
                items[i].mType = (byte) records[i][0];
                items[i].mValue = records[i][1];
            }
        }
        return items;
    }

    /** Numbers the i-th of count records from 1 and dates it, one an hour up to the record time. */
    private static void stamp(BaseHisRecdItem item, int i, int count) {
        item.mIndex = i + 1;
        item.mTimeStamp = RECORD_TIME - (count - 1 - i) * HOUR;
        item.mValid = true;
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
