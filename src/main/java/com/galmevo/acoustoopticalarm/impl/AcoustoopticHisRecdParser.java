/*
 * Turns history records into alarm-specific text, colors and list rows, and handles only two
 * record types: 1 for alarm start or stop and 2 for light on or off. In each type, mValue 1 means
 * started or on and 0 means stopped or off. checkHisItem filters records by type. The other
 * overrides resolve known type and value pairs from theme resources and fall back to
 * CommMcbHisRecdParser for the rest.
 */
package com.galmevo.acoustoopticalarm.impl;

import android.text.SpannableString;

import com.galmevo.acoustoopticalarm.R;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.history.api.impl.CommMcbHisRecdParser;
import com.galmevo.history.data.ClibMcbHisRecdItem;
import com.galmevo.history.data.HisRecordLvItemData;

public class AcoustoopticHisRecdParser extends CommMcbHisRecdParser {


    @Override
    public ClibMcbHisRecdItem checkHisItem(ClibMcbHisRecdItem item) {
        // Types 1 and 2 still go through the superclass check; any other type returns null without
        // consulting it.
        switch (item.mType) {
            case 1:
            case 2:
                return super.checkHisItem(item);
            default:
                return null;
        }
    }

    @Override
    public int getBgColor(ClibMcbHisRecdItem item) {
        int color = ThemeManager.getColor(R.color.atal_his_alarm_start_color);
        int colorId = R.color.atal_his_alarm_start_color;
        // colorId starts as the alarm-start color and is changed only for mValue 0 or 1. So type 1
        // with mValue 5 gets the alarm-start color, and type 2 with mValue 5 also gets the
        // alarm-start color, not a light color. Only types other than 1 and 2 reach the superclass
        // color.
        switch (item.mType) {
            case 1:
                if (1 == item.mValue)                 // 报警启动
                    colorId = R.color.atal_his_alarm_start_color;
                else if (0 == item.mValue)            // 报警停止
                    colorId = R.color.atal_his_alarm_stop_color;
                color = ThemeManager.getColor(colorId);
                break;
            case 2:
                if (1 == item.mValue)                 // 灯光打开
                    colorId = R.color.atal_his_light_on_color;
                else if (0 == item.mValue)            // 灯光关闭
                    colorId = R.color.atal_his_light_off_color;
                // Reached for every type 2 record, with colorId still at its initial alarm-start
                // value when mValue is neither 0 nor 1.
                color = ThemeManager.getColor(colorId);
                break;
            default:
                color = super.getBgColor(item);
                break;
        }
        return color;
    }

    @Override
    public String parseHisItemDesc(ClibMcbHisRecdItem item) {
        int descId = 0;
        // Each known pair returns its own string. An mValue other than 0 or 1 takes the inner
        // break, so descId stays unused and the superclass text is returned. For example, type 2
        // with mValue 3 gets the superclass description.
        switch (item.mType) {
            case 1:
                if (1 == item.mValue)                 // 报警启动
                    descId = R.string.atal_history_alarm_start_desc;
                else if (0 == item.mValue)            // 报警停止
                    descId = R.string.atal_history_alarm_stop_desc;
                else
                    break;
                return ThemeManager.getString(descId);
            case 2:
                if (1 == item.mValue)                 // 灯光打开
                    descId = R.string.atal_history_light_on_desc;
                else if (0 == item.mValue)            // 灯光关闭
                    descId = R.string.atal_history_light_off_desc;
                else
                    break;
                return ThemeManager.getString(descId);
            default:
                break;
        }
        return super.parseHisItemDesc(item);
    }

    @Override
    public HisRecordLvItemData parseHisItemLv(ClibMcbHisRecdItem item) {
        HisRecordLvItemData his;
        switch (item.mType) {
            case 1:
                // Each matched pair builds a row from the record time with its own title,
                // description and color: alarm start red, alarm stop yellow, light on light red
                // and light off blue.
                if (1 == item.mValue) {
                    his = new HisRecordLvItemData(item.mTimeStamp);
                    his.itemTypeDesc = ThemeManager.getString(R.string.atal_history_alarm_start_title);
                    his.itemDesc = new SpannableString(ThemeManager.getString(R.string.atal_history_alarm_start_desc));
                    his.setColorType(HisRecordLvItemData.DrawableColor.RED);
                    return his;
                }else if (0 == item.mValue) {
                    his = new HisRecordLvItemData(item.mTimeStamp);
                    his.itemTypeDesc = ThemeManager.getString(R.string.atal_history_alarm_stop_title);
                    his.itemDesc = new SpannableString(ThemeManager.getString(R.string.atal_history_alarm_stop_desc));
                    his.setColorType(HisRecordLvItemData.DrawableColor.YELLOW);
                    return his;
                }
                // An unmatched mValue leaves the switch without a row, so the superclass builds
                // it.
                break;
            case 2:
                if (1 == item.mValue) {
                    his = new HisRecordLvItemData(item.mTimeStamp);
                    his.itemTypeDesc = ThemeManager.getString(R.string.atal_history_light_on_title);
                    his.itemDesc = new SpannableString(ThemeManager.getString(R.string.atal_history_light_on_desc));
                    his.setColorType(HisRecordLvItemData.DrawableColor.LIGHT_RED);
                    return his;
                }else if (0 == item.mValue) {
                    his = new HisRecordLvItemData(item.mTimeStamp);
                    his.itemTypeDesc = ThemeManager.getString(R.string.atal_history_light_off_title);
                    his.itemDesc = new SpannableString(ThemeManager.getString(R.string.atal_history_light_off_desc));
                    his.setColorType(HisRecordLvItemData.DrawableColor.BLUE);
                    return his;
                }
                break;
        }
        // Also reached for any type other than 1 and 2, since the switch has no default branch.
        return super.parseHisItemLv(item);
    }

}
