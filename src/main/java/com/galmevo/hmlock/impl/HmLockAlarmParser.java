/*
 * Turns lock alarm records into display text: getCommAlarmString builds the home-page message for
 * one alarm of a given device, parseAlarmType gives a device-independent label for an alarm type,
 * and getSupportAlarmTypes lists the type codes both switches handle (9, 10 and 11). All text
 * comes from theme string resources, so the listed codes and the switch cases below must stay in
 * step.
 */
package com.galmevo.hmlock.impl;

import android.support.annotation.Nullable;

import com.galmevo.alarm.data.ClibMcbCommAlarmInfo;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.hmlock.R;
import com.galmevo.hmlock.dev.McbHmLockSlave;
import com.galmevo.wukit.tools.system.SysUtils;

public class HmLockAlarmParser {

    /**
     * 获取首页展示的告警字串
     * @param mcbHmLockSlave 宏盟从设备
     * @param comAlmInfo 告警信息
     * @return 告警描述
     */
    public static @Nullable String getCommAlarmString(McbHmLockSlave mcbHmLockSlave, ClibMcbCommAlarmInfo comAlmInfo) {
        String origDesc = null;
        // Either argument being null yields null, as does any alarm type other than 9, 10 or 11.
        if (comAlmInfo == null || mcbHmLockSlave == null) {
            return null;
        }

        final int alarmType = comAlmInfo.mType;
        switch (alarmType) {
            case 9: // 强开锁
                origDesc = ThemeManager.getString(R.string.aicm_com_alarm_force_open_lock);
                break;
            case 10: // 低电量
                origDesc = ThemeManager.getString(R.string.aicm_com_alarm_low_power);
                break;
            case 11: // 开锁
                // The (byte) cast keeps only the low 8 bits of mValue; with the device, it looks
                // up the user who opened the lock, and that name replaces the XX placeholder.
                String userName = McbHmLockSlave.parseUserName(mcbHmLockSlave, (byte) comAlmInfo.mValue);
                origDesc = ThemeManager.getString(R.string.hmck_alarm_msg_open_lock).replace("XX", userName);
                break;
        }

        if (origDesc != null) {
            String devName = UiUtils.Dev.getDevShowName(mcbHmLockSlave);
            origDesc = SysUtils.Text.format(origDesc, devName);
        }

        return origDesc;
    }

    public static int[] getSupportAlarmTypes() {
        return new int[] {
                9,
                10,
                11
        };
    }

    public static String parseAlarmType(int type) {
        String origDesc;
        switch (type) {
            case 9:
                origDesc = ThemeManager.getString(R.string.aicm_com_alarm_force_open_lock, "");
                break;
            case 10:
                origDesc = ThemeManager.getString(R.string.aicm_com_alarm_low_power, "");
                break;
            case 11:
                origDesc = ThemeManager.getString(R.string.hmck_alarm_msg_open_lock, "").replaceAll("XX", "");
                break;
            default:
                origDesc = null;
        }

        return origDesc;
    }
}
