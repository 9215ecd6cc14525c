/*
 * Maps three alarm type codes (10, 29 and 30) to theme strings: one method fills a message
 * template with a caller's hint, one returns the label alone, and one lists the supported codes.
 */
package com.galmevo.ch2o.ui;

import com.galmevo.alarm.data.ClibMcbCommAlarmInfo;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.ch2o.R;
import com.galmevo.wukit.tools.system.SysUtils;

public class Ch2oAlarm
{
    /**
     * These codes feed both switches and getSupportAlarmTypes, so a new type must be added in all
     * three places.
     */
    private static final int CH2O_ALARM_EXCEED = 29;
    private static final int CH2O_ALARM_SAFE = 30;


    /**
     * Returns null if either argument is null or the type is not among the three cases; otherwise
     * the template gets the hint through SysUtils.Text.format.
     */
    public static String getCh2oAlarmString(String hint, ClibMcbCommAlarmInfo alarmInfo) {
        String alarmStr = null;
        if (alarmInfo == null || hint == null) {
            return alarmStr;
        }
        String alarmText = null;
        switch (alarmInfo.mType) {
            // low battery
            case 10:
                alarmText = ThemeManager.getString(R.string.aicm_com_alarm_low_power);
                break;
            case CH2O_ALARM_EXCEED:
                alarmText = ThemeManager.getString(R.string.ch2o_alarm_exceed);
                break;
            case CH2O_ALARM_SAFE:
                alarmText = ThemeManager.getString(R.string.ch2o_alarm_safe);
                break;
        }
        if (alarmText != null) {
            alarmStr = SysUtils.Text.format(alarmText, hint);
        }
        return alarmStr;
    }

    /**
     * A new array is built on each call.
     */
    public static int[] getSupportAlarmTypes() {
        return new int[] {
                10,
                CH2O_ALARM_EXCEED,
                CH2O_ALARM_SAFE
        };
    }

    /**
     * Returns null for any code other than 10, 29 or 30.
     */
    public static String parseAlarmType(int type) {
        String result = null;
        switch (type) {
            case CH2O_ALARM_EXCEED:
                result = ThemeManager.getString(R.string.ch2o_alarm_exceed, "");
                break;
            case CH2O_ALARM_SAFE:
                result = ThemeManager.getString(R.string.ch2o_alarm_safe, "");
                break;
            // low battery
            case 10:
                result = ThemeManager.getString(R.string.aicm_com_alarm_low_power, "");
                break;
        }
        return result;
    }
}
