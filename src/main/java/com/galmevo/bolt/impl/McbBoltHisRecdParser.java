package com.galmevo.bolt.impl;

import com.galmevo.bolt.alarm.BoltAlarmHelper;
import com.galmevo.history.api.impl.CommMcbHisRecdParser;
import com.galmevo.history.data.ClibMcbHisRecdItem;

/**
 * 门锁历史记录解析：记录类型即报警类型，由{@link BoltAlarmHelper}给出文字，未知类型交给通用解析。
 */
public class McbBoltHisRecdParser extends CommMcbHisRecdParser {

    @Override
    public String parseHisItemDesc(ClibMcbHisRecdItem item) {
        String desc = BoltAlarmHelper.parseAlarmType(item.mType);
        return desc != null ? desc : super.parseHisItemDesc(item);
    }
}
