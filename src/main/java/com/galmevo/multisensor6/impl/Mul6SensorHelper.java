/*
 * Turns pushed alarm codes of a six-in-one sensor into user-facing text. The private SENSOR_6IN1_*
 * codes 9 to 21 are the only values recognised. getSupportAlarmTypes lists all thirteen, and
 * parseAlarmMsg and parseAlarmType map each code to the same string resource; one formats it with
 * the reported value and the other with an empty argument. Adding a sensor type means changing the
 * constant list, the array and both switches.
 */
package com.galmevo.multisensor6.impl;

import android.support.annotation.NonNull;

import com.galmevo.alarm.data.ClibMcbCommAlarmInfo;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.multisensor6.R;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 六合一传感器帮助类
 */
public final class Mul6SensorHelper {

    /**
     * Alarm codes as they arrive in ClibMcbCommAlarmInfo.mType; they are numbered separately from
     * the history parser's codes, so 9 here is induction, not a history category.
     */
    private static final int SENSOR_6IN1_INDUCTION = 9;  // 人体感应
    private static final int SENSOR_6IN1_TEMP_HUM = 10; // 温湿度
    private static final int SENSOR_6IN1_WATER = 11;  // 水浸
    private static final int SENSOR_6IN1_VIBRATE = 12;  // 震动
    private static final int SENSOR_6IN1_CH2O = 13;  // 甲醛
    private static final int SENSOR_6IN1_PM25 = 14;  // PM2.5
    private static final int SENSOR_6IN1_CO2 = 15;  // 二氧化碳
    private static final int SENSOR_6IN1_TVOC = 16;  // TVOC
    private static final int SENSOR_6IN1_NOISE = 17; //噪音
    private static final int SENSOR_6IN1_LOW_BATTERY = 18;   //电量偏低
    private static final int SENSOR_6IN1_BURNING_GAS = 19; //可燃气体
    private static final int SENSOR_6IN1_SMOKE = 20; //烟雾
    private static final int SENSOR_6IN1_CO = 21; //一氧化碳



    /**
     * 获取所有支持的报警类型
     * @return 报警类型数组
     */
    public static int[] getSupportAlarmTypes() {
        // A new array is built on each call, so callers may change it without affecting later
        // calls; its order follows the constant values 9 to 21.
        return new int[]{
                SENSOR_6IN1_INDUCTION, // 人体感应
                SENSOR_6IN1_TEMP_HUM, // 温湿度
                SENSOR_6IN1_WATER, // 水浸
                SENSOR_6IN1_VIBRATE, // 震动
                SENSOR_6IN1_CH2O, // 甲醛
                SENSOR_6IN1_PM25, // PM2.5
                SENSOR_6IN1_CO2, // 二氧化碳
                SENSOR_6IN1_TVOC, // TVOC
                SENSOR_6IN1_NOISE, // 噪音
                SENSOR_6IN1_LOW_BATTERY, // 电量偏低
                SENSOR_6IN1_BURNING_GAS,  // 可燃气体
                SENSOR_6IN1_SMOKE,  // 烟雾
                SENSOR_6IN1_CO,  //一氧化碳
        };
    }

    /**
     * 解析推送报警信息
     * @param value 监测值
     * @param alarmInfo 报警监测类型
     * @return 报警信息
     */
    public static String parseAlarmMsg(String value, @NonNull ClibMcbCommAlarmInfo alarmInfo) {
        String pushMsg = "";
        // An mType outside 9 to 21 leaves the template empty, and that empty template is still
        // passed to format together with the value.
        switch (alarmInfo.mType) {
            case SENSOR_6IN1_INDUCTION:
                pushMsg = ThemeManager.getString(R.string.mul6_push_alarm_induction);
                break;
            case SENSOR_6IN1_TEMP_HUM:
                pushMsg = ThemeManager.getString(R.string.mul6_push_alarm_temp_humi);
                break;
            case SENSOR_6IN1_WATER:
                pushMsg = ThemeManager.getString(R.string.mul6_push_alarm_water);
                break;
            case SENSOR_6IN1_VIBRATE:
                pushMsg = ThemeManager.getString(R.string.mul6_push_alarm_vibrate);
                break;
            case SENSOR_6IN1_CH2O:
                pushMsg = ThemeManager.getString(R.string.mul6_push_alarm_ch2o);
                break;
            case SENSOR_6IN1_PM25:
                pushMsg = ThemeManager.getString(R.string.mul6_push_alarm_pm25);
                break;
            case SENSOR_6IN1_CO2:
                pushMsg = ThemeManager.getString(R.string.mul6_push_alarm_co2);
                break;
            case SENSOR_6IN1_TVOC:
                pushMsg = ThemeManager.getString(R.string.mul6_push_alarm_tvoc);
                break;
            case SENSOR_6IN1_NOISE:
                pushMsg = ThemeManager.getString(R.string.mul6_push_alarm_noise);
                break;
            case SENSOR_6IN1_CO:
                pushMsg = ThemeManager.getString(R.string.mul6_push_alarm_co);
                break;

            case SENSOR_6IN1_LOW_BATTERY:
                pushMsg = ThemeManager.getString(R.string.mul6_push_alarm_low_battery);
                break;
            case SENSOR_6IN1_BURNING_GAS:
                pushMsg = ThemeManager.getString(R.string.mul6_push_alarm_burning_gas);
                break;
            case SENSOR_6IN1_SMOKE:
                pushMsg = ThemeManager.getString(R.string.mul6_push_alarm_smoke);
                break;

        }
        return SysUtils.Text.format(pushMsg, SysUtils.Text.stringNotNull(value));
    }

    /**
     * Reuses the push templates to produce a bare type label. The same resource as in
     * parseAlarmMsg is chosen for each code, then formatted with an empty argument and trimmed, so
     * the wording only has to be kept in one set of strings.
     */
    public static String parseAlarmType(int type){
        String type_str = "";
        switch (type) {
            case SENSOR_6IN1_INDUCTION:
                type_str = ThemeManager.getString(R.string.mul6_push_alarm_induction);
                break;
            case SENSOR_6IN1_TEMP_HUM:
                type_str = ThemeManager.getString(R.string.mul6_push_alarm_temp_humi);
                break;
            case SENSOR_6IN1_WATER:
                type_str = ThemeManager.getString(R.string.mul6_push_alarm_water);
                break;
            case SENSOR_6IN1_VIBRATE:
                type_str = ThemeManager.getString(R.string.mul6_push_alarm_vibrate);
                break;
            case SENSOR_6IN1_CH2O:
                type_str = ThemeManager.getString(R.string.mul6_push_alarm_ch2o);
                break;
            case SENSOR_6IN1_PM25:
                type_str = ThemeManager.getString(R.string.mul6_push_alarm_pm25);
                break;
            case SENSOR_6IN1_CO2:
                type_str = ThemeManager.getString(R.string.mul6_push_alarm_co2);
                break;
            case SENSOR_6IN1_TVOC:
                type_str = ThemeManager.getString(R.string.mul6_push_alarm_tvoc);
                break;
            case SENSOR_6IN1_NOISE:
                type_str = ThemeManager.getString(R.string.mul6_push_alarm_noise);
                break;
            case SENSOR_6IN1_CO:
                type_str = ThemeManager.getString(R.string.mul6_push_alarm_co);
                break;

            case SENSOR_6IN1_LOW_BATTERY:
                type_str = ThemeManager.getString(R.string.mul6_push_alarm_low_battery);
                break;
            case SENSOR_6IN1_BURNING_GAS:
                type_str = ThemeManager.getString(R.string.mul6_push_alarm_burning_gas);
                break;
            case SENSOR_6IN1_SMOKE:
                type_str = ThemeManager.getString(R.string.mul6_push_alarm_smoke);
                break;

        }

        // Formatting is skipped for an unlisted type, so the result for such a type is the empty
        // string.
        if(!SysUtils.Text.isEmpty(type_str)){
            type_str = SysUtils.Text.format(type_str,"").trim();
        }
        return type_str;

    }
}
