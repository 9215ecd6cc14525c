package com.galmevo.history.api.impl;

import com.galmevo.history.data.HisRecdDataType;

/**
 * History of a macbee V2 bus device, fetched from the last kept record index.
 */
public class CommMacbeeV2HisRecdUIImpl extends BaseMcbHisRecdUIImpl {

    public CommMacbeeV2HisRecdUIImpl(int handle) {
        super(handle, HisRecdDataType.MCB_MACBEE_V2, 1285, 1286);
    }
}
