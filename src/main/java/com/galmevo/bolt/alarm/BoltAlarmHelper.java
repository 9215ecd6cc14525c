/*
 * Turns lock alarm records and alarm type codes into display text, handling the unlock-timeout
 * type 0x0D with its own string resource and passing every other type to ClibAlarm; both
 * record-based methods then fill the device name into the chosen template.
 */
package com.galmevo.bolt.alarm;

import android.support.annotation.Nullable;

import com.galmevo.alarm.data.ClibMcbAlarmInfo;
import com.galmevo.alarm.data.ClibMcbCommAlarmInfo;
import com.galmevo.alarm.dev.ClibAlarm;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.bolt.R;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 门锁报警文本辅助类, 在通用报警之外增加开锁超时告警
 */
public final class BoltAlarmHelper {
    /** 开锁超时告警 */
    public static final int LOCK_ALARM_UNLOCK_TIMEOUT = 0x0D;

    /**
     * 获取普通报警文本
     *
     * @param devName 设备名称
     * @param info 报警信息
     * @return 文本
     */
    public static @Nullable String getAlarmString(String devName, final ClibMcbAlarmInfo info) {
        // A null device name or record gives null before any lookup, so callers get no text rather
        // than a template without a name.
        if(info == null || devName == null) {
            return null;
        }

        String alarmRet;
        // Type 0x0D is checked first, so the lock-specific text wins over whatever ClibAlarm would
        // return for that code.
        if(info.mInfoType == LOCK_ALARM_UNLOCK_TIMEOUT) {
            alarmRet = ThemeManager.getString(R.string.bolt_alarm_unlock_timeout);
        } else {
            alarmRet = ClibAlarm.getAlarmString(devName, info);
        }
        // The template is formatted with the device name as its argument; when no template was
        // found the method returns null.
        return alarmRet != null ? SysUtils.Text.format(alarmRet, devName) : null;
    }

    /**
     * 获取通讯报警文本
     *
     * @param devName 设备名称
     * @param info 报警信息
     * @return 文本
     */
    public static @Nullable String getCommAlarmString(String devName, final ClibMcbCommAlarmInfo info) {
        if(info == null || devName == null) {
            return null;
        }

        String alarmRet;
        // Same selection as getAlarmString, but keyed on the communication record's mType field
        // instead of mInfoType.
        if(info.mType == LOCK_ALARM_UNLOCK_TIMEOUT) {
            alarmRet = ThemeManager.getString(R.string.bolt_alarm_unlock_timeout);
        } else {
            alarmRet = ClibAlarm.getCommAlarmString(devName, info);
        }
        return alarmRet != null ? SysUtils.Text.format(alarmRet, devName) : null;
    }

    public static String parseAlarmType(int type) {
        final String ret;
        if(type == LOCK_ALARM_UNLOCK_TIMEOUT) {
            // Passes an empty string as the format argument, so the unlock-timeout template is
            // filled without a device name.
            ret = ThemeManager.getString(R.string.bolt_alarm_unlock_timeout, "");
        } else {
            ret = ClibAlarm.parseCommAlarmType(type);
        }
        return ret;
    }
}
