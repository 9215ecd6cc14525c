package com.galmevo.history.data;

import com.galmevo.history.api.BaseHisRecdItem;
import com.ixnezo.xutils.annotation.Table;

/**
 * A linkage record: whether it was a manual test or a timer trigger, and the sns of the devices
 * that triggered it and that it ran. The device lists are not kept in the database
 * (the store keeps no array of longs).
 */
@Table(name = "t_lnkg_his_recd")
public class ClibLnkgHisRecdItem extends BaseHisRecdItem {
    public boolean mIsTest = false;
    public boolean mIsTimer = false;
    public long[] mTriggerSns = null;
    public long[] mExecutorSns = null;

    public static String[] memberSequence() {
        return new String[]{"mIndex", "mTimeStamp", "mValid", "mIsTest", "mIsTimer", "mTriggerSns",
                "mExecutorSns"};
    }
}
