/*
 * Connects the home's linkage history to the shared history base class by passing it the item
 * class, a fresh ClibLnkgHisRecdInfo, a key prefix and the two event ids; querying, storage and
 * dispatch happen in the base.
 */
package com.galmevo.lnkg.ui.history;

import com.galmevo.history.api.impl.BaseMcbHisRecdUIImpl;
import com.galmevo.history.data.ClibLnkgHisRecdInfo;
import com.galmevo.history.data.ClibLnkgHisRecdItem;

/**
 * 家庭的联动历史记录：查询时向库要已保存记录之后的记录；库的概要事件(2173)刷新概要，更新事件(2169)
 * 带来记录，保存在本地数据库中。事件随后以 HRE_HISTORY_SUMMARY / HRE_HISTORY_UPDATE 交给页面。
 */
public class LnkgHisRecdUIImpl extends BaseMcbHisRecdUIImpl<ClibLnkgHisRecdItem> {
    /**
     * Both ids go to the base constructor, the summary id first and the update id second.
     */
    private static final int EVENT_SUMMARY = 2173;
    private static final int EVENT_UPDATE = 2169;

    /**
     * @param handle 家庭句柄
     * @param subId  记录在数据库中所属的编号（家庭 id）
     */
    public LnkgHisRecdUIImpl(int handle, long subId) {
        super(handle, ClibLnkgHisRecdItem.class, subId, new ClibLnkgHisRecdInfo(), "hook.lnkg.history.",
                EVENT_SUMMARY, EVENT_UPDATE);
    }
}
