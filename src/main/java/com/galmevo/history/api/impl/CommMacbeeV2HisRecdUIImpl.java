package com.galmevo.history.api.impl;

import com.galmevo.history.data.ClibMcbHisRecdInfo;
import com.galmevo.history.data.ClibMcbHisRecdItem;
import com.galmevo.history.data.HisRecdDataType;

/**
 * History of a macbee V2 bus device, fetched from the last kept record index.
 */
public class CommMacbeeV2HisRecdUIImpl extends BaseMcbHisRecdUIImpl<ClibMcbHisRecdItem> {

    public CommMacbeeV2HisRecdUIImpl(int handle) {
        super(handle, ClibMcbHisRecdItem.class, getDevSn(handle),
                new ClibMcbHisRecdInfo(HisRecdDataType.MCB_MACBEE_V2), "hook.history.", 1285, 1286);
    }
}
