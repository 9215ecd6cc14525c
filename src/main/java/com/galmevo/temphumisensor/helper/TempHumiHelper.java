/*
 * Turns temperature and humidity alarm codes into localized text. Each of the eight codes from
 * 0x10 to 0x17 picks a string resource that is formatted through ThemeManager, and every other
 * code is passed to ClibAlarm's common handling. parseAlarmMsg builds a message that names the
 * device, parseAlarmType builds a label for a bare code from the same resources, and
 * getSupportAlarmType returns the code list. The class keeps no state, so its methods can be
 * called in any order.
 */
package com.galmevo.temphumisensor.helper;

import com.galmevo.alarm.data.ClibMcbCommAlarmInfo;
import com.galmevo.alarm.dev.ClibAlarm;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.temphumisensor.R;

public class TempHumiHelper {
    // 温度过低告警
    private static final int TEMP_HUM_LOW_TEMP = 0X10;
    // 温度过高告警
    private static final int TEMP_HUM_HIGH_TEMP = 0X11;
    // 湿度过低告警
    private static final int TEMP_HUM_LOW_HUMI = 0X12;
    // 湿度、温度同时过低告警
    private static final int TEMP_HUM_LOW_HUMI_AND_LOW_TEMP = 0X13;
    // 湿度过低，温度过高告警
    private static final int TEMP_HUM_LOW_HUMI_AND_HIGH_TEMP = 0X14;
    // 湿度过高告警
    private static final int TEMP_HUM_HIGH_HUMI = 0X15;
    // 湿度过高，温度过低告警
    private static final int TEMP_HUM_HIGH_HUMI_AND_LOW_TEMP = 0X16;
    // 湿度、温度同时过高告警
    private static final int TEMP_HUM_HIGH_HUMI_AND_HIGH_TEMP = 0X17;

    /**
     * Builds a new array on each call, so a caller may change it without affecting later calls. It
     * holds nine codes: the decimal value 10 first, then the eight hex codes 0x10 to 0x17, which
     * are 16 to 23 in decimal.
     */
    public static int[] getSupportAlarmType() {
        return new int[]{10, TEMP_HUM_LOW_TEMP,
                TEMP_HUM_HIGH_TEMP, TEMP_HUM_LOW_HUMI, TEMP_HUM_LOW_HUMI_AND_LOW_TEMP,
                TEMP_HUM_LOW_HUMI_AND_HIGH_TEMP, TEMP_HUM_HIGH_HUMI,
                TEMP_HUM_HIGH_HUMI_AND_LOW_TEMP, TEMP_HUM_HIGH_HUMI_AND_HIGH_TEMP};
    }

    public static String parseAlarmMsg(String devName,
                                       ClibMcbCommAlarmInfo alarmInfo) {
        String alarmMsg;
        // alarmInfo must not be null, since reading mType would throw. For example, code 0x13 (19)
        // picks the combined low-humidity and low-temperature template, with devName as its
        // argument.
        switch (alarmInfo.mType) {
            case TEMP_HUM_LOW_TEMP:
                alarmMsg = ThemeManager.getString(R.string.tmhm_low_temp, devName);
                break;
            case TEMP_HUM_HIGH_TEMP:
                alarmMsg = ThemeManager.getString(R.string.tmhm_high_temp, devName);
                break;
            case TEMP_HUM_LOW_HUMI:
                alarmMsg = ThemeManager.getString(R.string.tmhm_low_humi, devName);
                break;
            case TEMP_HUM_LOW_HUMI_AND_LOW_TEMP:
                alarmMsg = ThemeManager.getString(R.string.tmhm_low_humi_and_low_temp, devName);
                break;
            case TEMP_HUM_LOW_HUMI_AND_HIGH_TEMP:
                alarmMsg = ThemeManager.getString(R.string.tmhm_low_humi_and_high_temp, devName);
                break;
            case TEMP_HUM_HIGH_HUMI:
                alarmMsg = ThemeManager.getString(R.string.tmhm_high_humi, devName);
                break;
            case TEMP_HUM_HIGH_HUMI_AND_LOW_TEMP:
                alarmMsg = ThemeManager.getString(R.string.tmhm_high_humi_and_low_temp, devName);
                break;
            case TEMP_HUM_HIGH_HUMI_AND_HIGH_TEMP:
                alarmMsg = ThemeManager.getString(R.string.tmhm_high_humi_and_high_temp, devName);
                break;
            // Any code outside 0x10 to 0x17, including the 10 listed by getSupportAlarmType, falls
            // through to the shared ClibAlarm formatter, which receives the whole alarm record.
            default:
                alarmMsg = ClibAlarm.getCommAlarmString(devName, alarmInfo);
                break;
        }

        return alarmMsg;
    }

    public static String parseAlarmType(int alarmType) {
        String type;
        // Uses the same cases and templates as parseAlarmMsg, but passes an empty string where the
        // device name would go, because this method takes no device name.
        switch (alarmType) {
            case TEMP_HUM_LOW_TEMP:
                type = ThemeManager.getString(R.string.tmhm_low_temp, "");
                break;
            case TEMP_HUM_HIGH_TEMP:
                type = ThemeManager.getString(R.string.tmhm_high_temp, "");
                break;
            case TEMP_HUM_LOW_HUMI:
                type = ThemeManager.getString(R.string.tmhm_low_humi, "");
                break;
            case TEMP_HUM_LOW_HUMI_AND_LOW_TEMP:
                type = ThemeManager.getString(R.string.tmhm_low_humi_and_low_temp, "");
                break;
            case TEMP_HUM_LOW_HUMI_AND_HIGH_TEMP:
                type = ThemeManager.getString(R.string.tmhm_low_humi_and_high_temp, "");
                break;
            case TEMP_HUM_HIGH_HUMI:
                type = ThemeManager.getString(R.string.tmhm_high_humi, "");
                break;
            case TEMP_HUM_HIGH_HUMI_AND_LOW_TEMP:
                type = ThemeManager.getString(R.string.tmhm_high_humi_and_low_temp, "");
                break;
            case TEMP_HUM_HIGH_HUMI_AND_HIGH_TEMP:
                type = ThemeManager.getString(R.string.tmhm_high_humi_and_high_temp, "");
                break;
            // Sends the same codes to ClibAlarm as parseAlarmMsg does, so both methods agree on
            // which codes are handled here.
            default:
                type = ClibAlarm.parseCommAlarmType(alarmType);
                break;
        }
        return type;
    }
}
