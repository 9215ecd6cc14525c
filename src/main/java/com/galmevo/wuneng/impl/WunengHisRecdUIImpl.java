package com.galmevo.wuneng.impl;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.history.api.impl.BaseMcbHisRecdUIImpl;
import com.galmevo.wuneng.data.ClibWunengHisRecdInfo;
import com.galmevo.wuneng.data.ClibWunengHisRecdItem;

/**
 * A plug's history: a query asks the library for the records after the kept ones; its summary
 * event (1285) refreshes the summary, its update event (1286) brings the records.
 */
public class WunengHisRecdUIImpl extends BaseMcbHisRecdUIImpl<ClibWunengHisRecdItem> {
    private static final int EVENT_SUMMARY = 1285;
    private static final int EVENT_UPDATE = 1286;

    public WunengHisRecdUIImpl(int handle) {
        super(handle, ClibWunengHisRecdItem.class, getSn(handle), new ClibWunengHisRecdInfo(),
                "hook.wuneng.history.", EVENT_SUMMARY, EVENT_UPDATE);
    }

    private static long getSn(int handle) {
        BaseDev dev = UiShareData.sApiFactory.getDev(handle);
        return dev != null ? dev.getSn() : 0;
    }
}
