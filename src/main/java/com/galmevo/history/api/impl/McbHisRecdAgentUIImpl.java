package com.galmevo.history.api.impl;

import com.galmevo.history.data.ClibMcbHisRecdInfo;
import com.galmevo.history.data.ClibMcbHisRecdItem;
import com.galmevo.history.data.HisRecdDataType;

/**
 * History of a bus device kept by its agent, fetched from the last kept record index.
 */
public class McbHisRecdAgentUIImpl extends BaseMcbHisRecdUIImpl<ClibMcbHisRecdItem> {
    private final boolean mAllSubTypeQuery;

    /**
     * @param isAllSubTypeQuery whether the records of every sub-device type are asked for
     */
    public McbHisRecdAgentUIImpl(int handle, boolean isAllSubTypeQuery) {
        super(handle, ClibMcbHisRecdItem.class, getDevSn(handle),
                new ClibMcbHisRecdInfo(HisRecdDataType.MCB_AGENT), "hook.history.", 1294, 1291);
        mAllSubTypeQuery = isAllSubTypeQuery;
    }

    @Override
    protected byte getSubDevType() {
        // the agent answers for its own type when not asked for all
        return mAllSubTypeQuery ? (byte) -1 : 0;
    }
}
