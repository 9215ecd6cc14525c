package com.galmevo.history.api;

import com.ixnezo.xutils.annotation.Column;
import com.ixnezo.xutils.annotation.Id;

/**
 * One history record of a device, as the native library hands it over and as the local database
 * keeps it: one table per record class, the rows of a device marked by its sn.
 */
public abstract class BaseHisRecdItem {
    @Id
    @Column(column = "c_id")
    public int mId = 0;
    /** sn of the device the record belongs to, set when the record is stored */
    @Column(column = "c_sn")
    public long mSn = 0;
    /** index of the record on the device */
    @Column(column = "c_index")
    public int mIndex = 0;
    /** time of the record, Unix seconds */
    @Column(column = "c_time")
    public int mTimeStamp = 0;
    /** whether the record holds valid data */
    @Column(column = "c_valid")
    public boolean mValid = false;
    /** whether the record is shown as the newest one in the history sets list; not stored */
    public transient boolean mFromHistorySet = false;

    public boolean isFromHistorySet() {
        return mFromHistorySet;
    }
}
