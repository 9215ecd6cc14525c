/*
 * Maps the seven push alarm type codes, 108 to 114, to localized text. getJd4in1AlarmMsg picks a
 * format pattern by type and fills in the device name. getSupportAlarmType lists the same seven
 * codes, and parseAlarmType turns a code into a fixed label or null. The three methods share only
 * these constants, so adding a type means updating both switches and the array.
 */
package com.galmevo.mul4.dev;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galmevo.alarm.data.ClibMcbCommAlarmInfo;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mul4.R;

/**
 * <p>
 * 四合一报警助手
 * </p>
 *
 */
public final class McbMul4AlarmHelper {
    /**
     * Type codes compared against ClibMcbCommAlarmInfo.mType and against the type passed to
     * parseAlarmType.
     */
    public final static int JD4IN1_PUSH_ALARM_CO2 = 108;
    public final static int JD4IN1_PUSH_ALARM_NOISE = 109;
    public final static int JD4IN1_PUSH_ALARM_TEMP_LOW = 110;
    public final static int JD4IN1_PUSH_ALARM_TEMP_HIGH = 111;
    public final static int JD4IN1_PUSH_ALARM_WET_LOW = 112;
    public final static int JD4IN1_PUSH_ALARM_WET_HIGH = 113;
    public final static int JD4IN1_PUSH_ALARM = 114;

    /**
     * 构建四合一警报通知
     * @param devName 设备名称
     * @param alarmInfo 警报信息
     * @return String 实际显示内容
     */
    public static String getJd4in1AlarmMsg(String devName, @NonNull ClibMcbCommAlarmInfo alarmInfo) {
        // An unknown type leaves the pattern empty, so String.format returns an empty string.
        // McbMul4Slave treats that empty string as "no notification".
        String pushPattern = "";
        switch (alarmInfo.mType) {
            case JD4IN1_PUSH_ALARM_CO2:
                pushPattern = ThemeManager.getString(R.string.mul4_push_alarm_co2);
                break;
            case JD4IN1_PUSH_ALARM_NOISE:
                pushPattern = ThemeManager.getString(R.string.mul4_push_alarm_noise);
                break;
            case JD4IN1_PUSH_ALARM_TEMP_LOW:
                pushPattern = ThemeManager.getString(R.string.mul4_push_alarm_temp_low);
                break;
            case JD4IN1_PUSH_ALARM_TEMP_HIGH:
                pushPattern = ThemeManager.getString(R.string.mul4_push_alarm_temp_high);
                break;
            case JD4IN1_PUSH_ALARM_WET_LOW:
                pushPattern = ThemeManager.getString(R.string.mul4_push_alarm_wet_low);
                break;
            case JD4IN1_PUSH_ALARM_WET_HIGH:
                pushPattern = ThemeManager.getString(R.string.mul4_push_alarm_wet_high);
                break;
            // Type 114 uses mul4_push_alarm here, while parseAlarmType maps the same code to
            // mul4_push_alarm_multi.
            case JD4IN1_PUSH_ALARM:
                pushPattern = ThemeManager.getString(R.string.mul4_push_alarm);
                break;
            default: break;
        }
        // Each pattern gets devName as its only format argument. A pattern with one %s has the
        // device name put in place; a pattern with no specifier ignores the extra argument.
        return String.format(pushPattern, devName);
    }

    /**
     * 获取四合一设备支持的报警类型标识
     * @return int[] 返回支持的通信报警类型
     */
    public static int[] getSupportAlarmType() {
        // A new array is built on every call, so a caller that changes it does not affect other
        // callers. The order follows the constant values 108 to 114.
        return new int[]{
                JD4IN1_PUSH_ALARM_CO2,
                JD4IN1_PUSH_ALARM_NOISE,
                JD4IN1_PUSH_ALARM_TEMP_LOW,
                JD4IN1_PUSH_ALARM_TEMP_HIGH,
                JD4IN1_PUSH_ALARM_WET_LOW,
                JD4IN1_PUSH_ALARM_WET_HIGH,
                JD4IN1_PUSH_ALARM,
        };
    }

    /**
     * 解析指定的警报类型
     *
     * @param alarmType 警报类型
     * @param param    输入的其它参数
     * @return 警报类型对应的文本信息, 如果警报类型找不到, 返回 null
     */
    @Nullable
    public static String parseAlarmType(int alarmType, Object param) {
        // Unlike getJd4in1AlarmMsg, this inserts no device name and never reads param. An unknown
        // type returns null rather than an empty string.
        int alarmStrId;
        switch (alarmType) {
            case JD4IN1_PUSH_ALARM_CO2:
                alarmStrId = R.string.mul4_push_alarm_co2;
                break;
            case JD4IN1_PUSH_ALARM_NOISE:
                alarmStrId = R.string.mul4_push_alarm_noise;
                break;
            case JD4IN1_PUSH_ALARM_TEMP_LOW:
                alarmStrId = R.string.mul4_push_alarm_temp_low;
                break;
            case JD4IN1_PUSH_ALARM_TEMP_HIGH:
                alarmStrId = R.string.mul4_push_alarm_temp_high;
                break;
            case JD4IN1_PUSH_ALARM_WET_LOW:
                alarmStrId = R.string.mul4_push_alarm_wet_low;
                break;
            case JD4IN1_PUSH_ALARM_WET_HIGH:
                alarmStrId = R.string.mul4_push_alarm_wet_high;
                break;
            case JD4IN1_PUSH_ALARM:
                alarmStrId = R.string.mul4_push_alarm_multi;
                break;
            default:
                return null;
        }
        return ThemeManager.getString(alarmStrId);
    }
}
