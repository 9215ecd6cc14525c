/*
 * Turns four-in-one history items into text. The item's type is first looked up as an alarm type.
 * When that gives null, the common parser's text is used.
 */
package com.galmevo.mul4.ui.impl;

import com.galmevo.history.api.impl.CommMcbHisRecdParser;
import com.galmevo.history.data.ClibMcbHisRecdItem;
import com.galmevo.mul4.dev.McbMul4AlarmHelper;

/**
 * 四合一历史记录解析：记录类型即告警类型，文字由 {@link McbMul4AlarmHelper} 给出；其它类型交给公共解析。
 */
public class McbMul4HisRecdParser extends CommMcbHisRecdParser {

    @Override
    public String parseHisItemDesc(ClibMcbHisRecdItem item) {
        String desc = McbMul4AlarmHelper.parseAlarmType(item.mType, null);
        return desc != null ? desc : super.parseHisItemDesc(item);
    }
}
