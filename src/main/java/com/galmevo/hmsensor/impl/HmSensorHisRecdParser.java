/*
 * Filters and renders history records for three record types: 0 (alarm), 1 (alarm pause) and 3
 * (battery). Each of these types uses a value of 1 for the active state and 0 for its reverse.
 * checkHisItem drops every other type by returning null. getBgColor, parseHisItemDesc and
 * parseHisItemLv each map a (type, value) pair to a color, a text or a list entry. All three fall
 * back to CommMcbHisRecdParser for types they do not handle, and parseHisItemDesc and
 * parseHisItemLv also fall back for values other than 0 and 1.
 */
package com.galmevo.hmsensor.impl;

import android.text.SpannableString;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.history.api.impl.CommMcbHisRecdParser;
import com.galmevo.history.data.ClibMcbHisRecdItem;
import com.galmevo.history.data.HisRecordLvItemData;
import com.galmevo.hmsensor.R;

/**
 * <br>历史记录解析实现类
 */
public class HmSensorHisRecdParser extends CommMcbHisRecdParser {

    @Override
    public ClibMcbHisRecdItem checkHisItem(ClibMcbHisRecdItem item) {
        switch (item.mType) {
            //以下为需要解析的记录，需返回有效的Item，不需要解析的记录可返回null
            case 0:// 报警记录
            case 1:// 暂停报警记录
            case 3:// 电池记录
                // Kept types still pass through the parent's check, so its result, not the item
                // itself, is returned.
                return super.checkHisItem(item);
            default:
                break;
        }
        //这里的返回代表不解析该条记录
        return null;
    }

    @Override
    public int getBgColor(ClibMcbHisRecdItem item) {
        // This default is kept when the type is 0, 1 or 3 but the value is neither 0 nor 1. For
        // example, type 1 with value 2 gets the alarm color rather than the parent's color.
        int color = ThemeManager.getColor(R.color.hmsr_his_alarm_color);
        switch (item.mType) {
            case 0:
                if (1 == item.mValue) {// 报警
                    color = ThemeManager.getColor(R.color.hmsr_his_alarm_color);
                } else if (0 == item.mValue) {// 恢复安全
                    color = ThemeManager.getColor(R.color.hmsr_his_safe_color);
                }
                break;
            case 1:
                if (1 == item.mValue) {// 暂停报警
                    color = ThemeManager.getColor(R.color.hmsr_his_alarm_pause_color);
                } else if (0 == item.mValue) {// 取消暂停报警
                    color = ThemeManager.getColor(R.color.hmsr_his_alarm_pause_cancel_color);
                }
                break;
            case 3: {
                if (1 == item.mValue) {// 电池低电量
                    color = ThemeManager.getColor(R.color.hmsr_his_battery_low_color);
                } else if (0 == item.mValue) {// 电池电量正常
                    color = ThemeManager.getColor(R.color.hmsr_his_battery_normal_color);
                }
                break;
            }
            default:
                // Only types other than 0, 1 and 3 reach the parent's color.
                color = super.getBgColor(item);
                break;
        }
        return color;
    }

    @Override
    public String parseHisItemDesc(ClibMcbHisRecdItem item) {
        String ret;
        // Every branch assigns ret. A value other than 0 or 1 within a known type takes the
        // parent's text, unlike getBgColor.
        switch (item.mType) {
            case 0:
                if (1 == item.mValue) {// 报警
                    ret = ThemeManager.getString(R.string.hmsr_history_alarm_desc);
                } else if (0 == item.mValue) {// 恢复安全
                    ret = ThemeManager.getString(R.string.hmsr_history_safe_desc);
                } else {
                    ret = super.parseHisItemDesc(item);
                }
                break;
            case 1:
                if (1 == item.mValue) {// 暂停报警
                    ret = ThemeManager.getString(R.string.hmsr_history_pause_alarm_desc);
                } else if (0 == item.mValue) {// 取消暂停报警
                    ret = ThemeManager.getString(R.string.hmsr_history_pause_alarm_cancel_desc);
                } else {
                    ret = super.parseHisItemDesc(item);
                }
                break;
            case 3: {
                if (1 == item.mValue) {// 电池低电量
                    ret = ThemeManager.getString(R.string.hmsr_history_pause_battery_low_desc);
                } else if (0 == item.mValue) {// 电池电量正常
                    ret = ThemeManager.getString(R.string.hmsr_history_pause_battery_normal_desc);
                } else {
                    ret = super.parseHisItemDesc(item);
                }
                break;
            }
            default:
                ret = super.parseHisItemDesc(item);
                break;
        }
        return ret;
    }

    @Override
    public HisRecordLvItemData parseHisItemLv(ClibMcbHisRecdItem item) {
        HisRecordLvItemData hisItem;
        switch (item.mType) {
            case 0:
                if (1 == item.mValue) {// 报警
                    // Each entry keeps the record's timestamp. Its title and description come from
                    // string resources, and its color type sets the marker color.
                    hisItem = new HisRecordLvItemData(item.mTimeStamp);
                    hisItem.itemTypeDesc = ThemeManager.getString(R.string.hmsr_history_alarm_title);
                    hisItem.itemDesc =
                            new SpannableString(ThemeManager.getString(R.string.hmsr_history_alarm_desc));
                    hisItem.setColorType(HisRecordLvItemData.DrawableColor.RED);
                    return hisItem;
                } else if (0 == item.mValue) {// 恢复安全
                    hisItem = new HisRecordLvItemData(item.mTimeStamp);
                    hisItem.itemTypeDesc = ThemeManager.getString(R.string.hmsr_history_safe_title);
                    hisItem.itemDesc =
                            new SpannableString(ThemeManager.getString(R.string.hmsr_history_safe_desc));
                    hisItem.setColorType(HisRecordLvItemData.DrawableColor.LIGHT_RED);
                    return hisItem;
                }
                break;
            case 1:
                if (1 == item.mValue) {// 暂停报警
                    hisItem = new HisRecordLvItemData(item.mTimeStamp);
                    hisItem.itemTypeDesc = ThemeManager.getString(R.string.hmsr_history_pause_alarm_title);
                    hisItem.itemDesc =
                            new SpannableString(ThemeManager.getString(R.string.hmsr_history_pause_alarm_desc));
                    hisItem.setColorType(HisRecordLvItemData.DrawableColor.VIOLET);
                    return hisItem;
                } else if (0 == item.mValue) {// 取消暂停报警
                    hisItem = new HisRecordLvItemData(item.mTimeStamp);
                    hisItem.itemTypeDesc =
                            ThemeManager.getString(R.string.hmsr_history_pause_alarm_cancel_title);
                    hisItem.itemDesc =
                            new SpannableString(ThemeManager.getString(R.string.hmsr_history_pause_alarm_cancel_desc));
                    hisItem.setColorType(HisRecordLvItemData.DrawableColor.BLUE);
                    return hisItem;
                }
                break;
            case 3: {
                if (1 == item.mValue) {// 电池低电量
                    hisItem = new HisRecordLvItemData(item.mTimeStamp);
                    hisItem.itemTypeDesc = ThemeManager.getString(R.string.hmsr_history_pause_battery_low_title);
                    hisItem.itemDesc = new SpannableString(ThemeManager.getString(R.string.hmsr_history_pause_battery_low_desc));
                    // Low battery shares RED with the alarm entry, while a normal battery uses
                    // YELLOW.
                    hisItem.setColorType(HisRecordLvItemData.DrawableColor.RED);
                    return hisItem;
                } else if (0 == item.mValue) {// 电池电量正常
                    hisItem = new HisRecordLvItemData(item.mTimeStamp);
                    hisItem.itemTypeDesc = ThemeManager.getString(R.string.hmsr_history_pause_battery_normal_title);
                    hisItem.itemDesc = new SpannableString(ThemeManager.getString(R.string.hmsr_history_pause_battery_normal_desc));
                    hisItem.setColorType(HisRecordLvItemData.DrawableColor.YELLOW);
                    return hisItem;
                }
                break;
            }
        }
        // Reached by break for values other than 0 and 1 in types 0, 1 and 3. It is also reached
        // for every other type, since the switch has no default.
        return super.parseHisItemLv(item);
    }
}
