package com.galmevo.history.data;

import com.galmevo.history.api.BaseHisRecdItem;
import com.ixnezo.xutils.annotation.Column;
import com.ixnezo.xutils.annotation.Table;

/**
 * A history record of a bus (macbee) device: its type, value and raw record bytes.
 */
@Table(name = "t_mcb_his_recd")
public class ClibMcbHisRecdItem extends BaseHisRecdItem {
    /** record type, device specific */
    @Column(column = "c_type")
    public byte mType = 0;
    /** record value */
    @Column(column = "c_value")
    public int mValue = 0;
    /** extra value byte */
    @Column(column = "c_ex_value")
    public byte mExValue = 0;
    /** raw record data */
    @Column(column = "c_curve")
    public byte[] mCurve = null;

    public static String[] memberSequence() {
        return new String[]{"mIndex", "mTimeStamp", "mValid", "mType", "mValue", "mExValue", "mCurve"};
    }
}
