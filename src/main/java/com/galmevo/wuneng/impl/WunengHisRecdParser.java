package com.galmevo.wuneng.impl;

import android.text.SpannableString;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.history.api.IHisRecdParser;
import com.galmevo.history.data.HisRecordLvItemData;
import com.galmevo.wuneng.R;
import com.galmevo.wuneng.data.ClibWunengHisRecdItem;

/**
 * A plug's history records: types below 50 are alarms (overload, over-temperature,
 * over-voltage, over-current, power cut), 50 and above are the plug being switched; the action
 * tells by what (1 the app, 2 a timer, 3 the plug's key).
 */
public class WunengHisRecdParser implements IHisRecdParser<ClibWunengHisRecdItem> {
    private static final int[] ALARM_TYPES = {11, 17, 18, 19, 22};
    private static final int[] ALARM_MSGS = {R.string.wung_alarm_overload, R.string.wung_alarm_over_temp,
            R.string.wung_alarm_over_voltage, R.string.wung_alarm_over_current, R.string.wung_alarm_power_cut};
    private static final int SWITCH_TYPE_MIN = 50;
    private static final int SWITCH_TYPE_MAX = 99;

    /**
     * @return whether the type is one this parser knows
     */
    public static boolean checkTypeValid(int type) {
        return getAlarmIndex(type) >= 0 || (type >= SWITCH_TYPE_MIN && type <= SWITCH_TYPE_MAX);
    }

    /**
     * @return the text after the device's name: an alarm, or the plug switched on or off and by
     * what; empty for an unknown type
     */
    public static String getDevTypeDesc(int type, byte action, boolean onOff) {
        if (getAlarmIndex(type) >= 0) {
            return ThemeManager.getString(R.string.wung_recd_alarm);
        }
        if (type < SWITCH_TYPE_MIN || type > SWITCH_TYPE_MAX) {
            return "";
        }
        String desc = ThemeManager.getString(onOff ? R.string.wung_recd_on : R.string.wung_recd_off);
        switch (action) {
            case 1:
                return desc + ThemeManager.getString(R.string.wung_recd_by_app);
            case 2:
                return desc + ThemeManager.getString(R.string.wung_recd_by_timer);
            case 3:
                return desc + ThemeManager.getString(R.string.wung_recd_by_key);
            default:
                return desc;
        }
    }

    /**
     * @return the alarm's text, null for a type that is not an alarm
     */
    public static String getDevTypeMsg(int type) {
        int index = getAlarmIndex(type);
        return index >= 0 ? ThemeManager.getString(ALARM_MSGS[index]) : null;
    }

    private static int getAlarmIndex(int type) {
        for (int i = 0; i < ALARM_TYPES.length; i++) {
            if (ALARM_TYPES[i] == type) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public ClibWunengHisRecdItem checkHisItem(ClibWunengHisRecdItem item) {
        return item != null && checkTypeValid(item.mType) ? item : null;
    }

    @Override
    public int getBgColor(ClibWunengHisRecdItem item) {
        return ThemeManager.getColor(getAlarmIndex(item.mType) >= 0 ? R.color.comm_red : R.color.comm_main);
    }

    @Override
    public String parseHisItemDesc(ClibWunengHisRecdItem item) {
        String msg = getDevTypeMsg(item.mType);
        return msg != null ? msg : getDevTypeDesc(item.mType, item.mAction, item.mOnOff);
    }

    @Override
    public HisRecordLvItemData parseHisItemLv(ClibWunengHisRecdItem item) {
        boolean alarm = getAlarmIndex(item.mType) >= 0;
        HisRecordLvItemData data = new HisRecordLvItemData(item.mTimeStamp);
        data.itemTypeDesc = ThemeManager.getString(alarm ? R.string.wung_recd_type_alarm : R.string.wung_recd_type_switch);
        data.itemDesc = new SpannableString(parseHisItemDesc(item));
        data.setColorType(alarm ? HisRecordLvItemData.DrawableColor.RED : HisRecordLvItemData.DrawableColor.BLUE);
        return data;
    }
}
