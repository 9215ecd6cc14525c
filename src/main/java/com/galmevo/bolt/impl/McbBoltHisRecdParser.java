package com.galmevo.bolt.impl;

import com.galmevo.bolt.alarm.BoltAlarmHelper;
import com.galmevo.history.api.impl.CommMcbHisRecdParser;
import com.galmevo.history.data.ClibMcbHisRecdItem;

/**
 * Lock history parser: the record type is the alarm type, whose text {@link BoltAlarmHelper} gives; unknown types go to the common parser.
 */
public class McbBoltHisRecdParser extends CommMcbHisRecdParser {

    @Override
    public String parseHisItemDesc(ClibMcbHisRecdItem item) {
        String desc = BoltAlarmHelper.parseAlarmType(item.mType);
        return desc != null ? desc : super.parseHisItemDesc(item);
    }
}
