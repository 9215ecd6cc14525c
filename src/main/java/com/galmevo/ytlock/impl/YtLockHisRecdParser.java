package com.galmevo.ytlock.impl;

import com.galmevo.history.api.impl.CommMcbHisRecdParser;
import com.galmevo.history.data.ClibMcbHisRecdItem;

/**
 * Lock history parser: the record type is the alarm type, whose text {@link YtLockAlarm} gives; unknown types go to the common parser.
 */
public class YtLockHisRecdParser extends CommMcbHisRecdParser {

    @Override
    public String parseHisItemDesc(ClibMcbHisRecdItem item) {
        String desc = YtLockAlarm.parseAlarmType(item.mType);
        return desc != null ? desc : super.parseHisItemDesc(item);
    }
}
