package com.galmevo.history.api.impl;

import com.galmevo.history.data.ClibMcbHisRecdInfo;
import com.galmevo.history.data.ClibMcbHisRecdItem;
import com.galmevo.history.data.HisRecdDataType;

/**
 * History of a bus device whose records are fetched from a time: the time of the newest kept
 * record.
 */
public class TimestampHisRecdUIImpl extends BaseMcbHisRecdUIImpl<ClibMcbHisRecdItem> {

    /**
     * @param disDataType kind of records the device has
     */
    public TimestampHisRecdUIImpl(int handle, HisRecdDataType disDataType) {
        super(handle, ClibMcbHisRecdItem.class, getDevSn(handle), new ClibMcbHisRecdInfo(disDataType),
                "hook.history.", 1241, 1242);
    }

    @Override
    protected int getQueryStart() {
        ClibMcbHisRecdItem last = getLastHisItem();
        return last != null ? last.mTimeStamp : 0;
    }
}
