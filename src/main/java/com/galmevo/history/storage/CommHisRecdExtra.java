package com.galmevo.history.storage;

import com.ixnezo.xutils.annotation.Column;
import com.ixnezo.xutils.annotation.Id;
import com.ixnezo.xutils.annotation.Table;

/**
 * What the phone keeps about a device's history besides the records: the index of the last
 * record fetched and of the last one read (a curve keeps the time of the last one read there).
 */
@Table(name = "t_his_recd_extra")
public class CommHisRecdExtra {
    @Id
    @Column(column = "c_id")
    public int mId = 0;
    @Column(column = "c_sn")
    public long mSn = 0;
    @Column(column = "c_last_index")
    public int mLastIndex = 0;
    @Column(column = "c_last_read_index")
    public int mLastReadIndex = 0;
}
