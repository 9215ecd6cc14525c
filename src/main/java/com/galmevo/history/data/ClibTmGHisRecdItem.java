package com.galmevo.history.data;

import com.galmevo.history.api.BaseHisRecdItem;
import com.ixnezo.xutils.annotation.Column;
import com.ixnezo.xutils.annotation.Table;

/**
 * A time-granularity history record: its record category (the curve it belongs to), its alarm
 * kind and value.
 */
@Table(name = "t_tmg_his_recd")
public class ClibTmGHisRecdItem extends BaseHisRecdItem {
    /** record category, device specific */
    @Column(column = "c_type")
    public byte mHisRecdType = 0;
    /** alarm kind, device specific */
    @Column(column = "c_alarm_type")
    public byte mType = 0;
    /** record value */
    @Column(column = "c_value")
    public int mValue = 0;

    public static String[] memberSequence() {
        return new String[]{"mIndex", "mTimeStamp", "mValid", "mHisRecdType", "mType", "mValue"};
    }
}
