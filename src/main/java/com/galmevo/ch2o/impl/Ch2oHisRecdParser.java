/*
 * Overrides all three parsing hooks so that records of type 0 get an alarm colour, description and
 * list entry. Each hook checks only whether mValue is 1, and any other value is shown as normal.
 * Records of every other type go to CommMcbHisRecdParser unchanged.
 */
package com.galmevo.ch2o.impl;

import android.text.SpannableString;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.ch2o.R;
import com.galmevo.history.api.impl.CommMcbHisRecdParser;
import com.galmevo.history.data.ClibMcbHisRecdItem;
import com.galmevo.history.data.HisRecordLvItemData;

/**
 * Formaldehyde history parser: type 0 is a density alarm (1 over, 0 back to normal); the rest goes to the common parser.
 */
public class Ch2oHisRecdParser extends CommMcbHisRecdParser {
    private static final byte TYPE_ALARM = 0;

    @Override
    public int getBgColor(ClibMcbHisRecdItem item) {
        if (item.mType == TYPE_ALARM) {
            // Red for over the limit; the main colour for every other value.
            return ThemeManager.getColor(item.mValue == 1 ? R.color.comm_red : R.color.comm_main);
        }
        return super.getBgColor(item);
    }

    @Override
    public String parseHisItemDesc(ClibMcbHisRecdItem item) {
        if (item.mType == TYPE_ALARM) {
            return ThemeManager.getString(item.mValue == 1 ? R.string.ch20_alarm_value_exceed : R.string.ch2o_density_normal);
        }
        return super.parseHisItemDesc(item);
    }

    @Override
    public HisRecordLvItemData parseHisItemLv(ClibMcbHisRecdItem item) {
        if (item.mType == TYPE_ALARM) {
            HisRecordLvItemData his = new HisRecordLvItemData(item.mTimeStamp);
            his.itemTypeDesc = ThemeManager.getString(R.string.ch2o_dev_name);
            // Reuses parseHisItemDesc, so the list text always matches the description.
            his.itemDesc = new SpannableString(parseHisItemDesc(item));
            // The list marker follows the same rule as the background: red for value 1, blue
            // otherwise.
            his.setColorType(item.mValue == 1 ? HisRecordLvItemData.DrawableColor.RED
                    : HisRecordLvItemData.DrawableColor.BLUE);
            return his;
        }
        return super.parseHisItemLv(item);
    }
}
