package com.galmevo.wuneng.data;

import com.galmevo.history.api.BaseHisRecdItem;
import com.ixnezo.xutils.annotation.Column;
import com.ixnezo.xutils.annotation.Table;

/**
 * A plug's history record: its type (an alarm below 50, an action from 50), the action and
 * whether it switched the plug on.
 */
@Table(name = "t_wuneng_his_recd")
public class ClibWunengHisRecdItem extends BaseHisRecdItem {
    @Column(column = "c_type")
    public int mType = 0;
    @Column(column = "c_action")
    public byte mAction = 0;
    @Column(column = "c_onoff")
    public boolean mOnOff = false;

    public static String[] memberSequence() {
        return new String[]{"mIndex", "mTimeStamp", "mValid", "mType", "mAction", "mOnOff"};
    }
}
