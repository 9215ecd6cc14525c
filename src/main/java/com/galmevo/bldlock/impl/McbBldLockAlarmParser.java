/*
 * Turns lock alarm reports into display text and labels for the alarm types this lock supports.
 * getCommAlarmString picks a message template from the alarm's type code, fills in either a user
 * name looked up on the lock slave or an alarm description from McbBldLockHisRecdParser, then adds
 * the device's display name. The type codes are the TYPE_LOCK_* constants of
 * McbBldLockHisRecdParser, so the set switched on here matches getSupportAlarmTypes and
 * parseAlarmType.
 */
package com.galmevo.bldlock.impl;

import android.support.annotation.Nullable;

import com.galmevo.alarm.data.ClibMcbCommAlarmInfo;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.bldlock.R;
import com.galmevo.bldlock.dev.McbBldLockSlave;
import com.galmevo.wukit.tools.system.SysUtils;

public class McbBldLockAlarmParser {

    /**
     * Returns null when either argument is null or the type code is not one of the seven handled
     * lock types, so callers must handle a null result.
     */
    @Nullable
    public static String getCommAlarmString(McbBldLockSlave lockSlave, ClibMcbCommAlarmInfo alarmInfo) {
        String resultStr = null;
        if (alarmInfo != null && lockSlave != null) {
            String source = null;
            String userName;
            switch (alarmInfo.mType) {
                case McbBldLockHisRecdParser.TYPE_LOCK_APP:
                    source = ThemeManager.getString(R.string.bldl_alarm_msg_open_lock);
                    // replaceAll treats "XX" as a regular expression, which matches the same
                    // literal text here, and puts the fixed label "APP" in place of the user.
                    source = source.replaceAll("XX", "APP");
                    break;
                case McbBldLockHisRecdParser.TYPE_LOCK_FINGER:
                case McbBldLockHisRecdParser.TYPE_LOCK_PASSWORD:
                case McbBldLockHisRecdParser.TYPE_LOCK_CARD:
                case McbBldLockHisRecdParser.TYPE_LOCK_REMOTE:
                case McbBldLockHisRecdParser.TYPE_LOCK_KEY:
                    // Packs the type into bits 16 and up above the value to form the user id that
                    // parseUserName expects, e.g. finger type 0x0B with value 3 gives 0x0B0003,
                    // the same layout the history parser builds from record bytes 0 to 2.
                    userName = McbBldLockSlave.parseUserName(lockSlave, alarmInfo.mType << 16 | alarmInfo.mValue);
                    source = ThemeManager.getString(R.string.bldl_alarm_msg_open_lock);
                    // A user name that cannot be resolved becomes an empty string, so the template
                    // still renders.
                    source = source.replace("XX", userName != null ? userName : "");
                    break;
                case McbBldLockHisRecdParser.TYPE_LOCK_ALARM:
                    userName = ThemeManager.getString(R.string.bldl_alarm_msg_alarm);
                    // Only the low four bits of the value select the alarm kind, e.g. value 0x25
                    // gives 0x05, the force alarm; the error code argument here is always zero.
                    String desc =  McbBldLockHisRecdParser.getAlarmDesc((byte)(alarmInfo.mValue & 0x000F), (byte)(alarmInfo.mValue & 0x0000));
                    source = userName.replaceAll("XX", desc);
                    break;
                default:
                    break;
            }

            // Only a matched type leaves source non-null; the finished template is then formatted
            // with the device's show name.
            if (source != null) {
                resultStr = SysUtils.Text.format(source, UiUtils.Dev.getDevShowName(lockSlave));
            }
        }
        return resultStr;
    }

    /**
     * Builds a new array on each call listing the seven lock type codes that the two switch
     * statements in this class handle.
     */
    public static int[] getSupportAlarmTypes() {
        return new int[]{
                McbBldLockHisRecdParser.TYPE_LOCK_FINGER,
                McbBldLockHisRecdParser.TYPE_LOCK_PASSWORD,
                McbBldLockHisRecdParser.TYPE_LOCK_CARD,
                McbBldLockHisRecdParser.TYPE_LOCK_REMOTE,
                McbBldLockHisRecdParser.TYPE_LOCK_KEY,
                McbBldLockHisRecdParser.TYPE_LOCK_APP,
                McbBldLockHisRecdParser.TYPE_LOCK_ALARM,
        };
    }

    /**
     * Lock methods share one format string filled with a per-method label, the alarm type uses a
     * separate generic alarm string, and any other code yields null.
     */
    public static String parseAlarmType(int alarmType) {
        String alarmDesc = null;
        switch (alarmType) {
            case McbBldLockHisRecdParser.TYPE_LOCK_FINGER:
                alarmDesc = ThemeManager.getString(R.string.bldl_alarm_type_lock_format,
                        ThemeManager.getString(R.string.bldl_alarm_type_fp));
                break;
            case McbBldLockHisRecdParser.TYPE_LOCK_PASSWORD:
                alarmDesc = ThemeManager.getString(R.string.bldl_alarm_type_lock_format,
                        ThemeManager.getString(R.string.bldl_alarm_type_pwd));
                break;
            case McbBldLockHisRecdParser.TYPE_LOCK_CARD:
                alarmDesc = ThemeManager.getString(R.string.bldl_alarm_type_lock_format,
                        ThemeManager.getString(R.string.bldl_alarm_type_card));
                break;
            case McbBldLockHisRecdParser.TYPE_LOCK_REMOTE:
                alarmDesc = ThemeManager.getString(R.string.bldl_alarm_type_lock_format,
                        ThemeManager.getString(R.string.bldl_alarm_type_remote));
                break;
            case McbBldLockHisRecdParser.TYPE_LOCK_KEY:
                alarmDesc = ThemeManager.getString(R.string.bldl_alarm_type_lock_format,
                        ThemeManager.getString(R.string.bldl_alarm_type_key));
                break;
            case McbBldLockHisRecdParser.TYPE_LOCK_APP:
                alarmDesc = ThemeManager.getString(R.string.bldl_alarm_type_lock_format,
                        ThemeManager.getString(R.string.bldl_alarm_type_app));
                break;
            case McbBldLockHisRecdParser.TYPE_LOCK_ALARM:
                alarmDesc = ThemeManager.getString(R.string.aicm_com_alarm, "");
                break;
            default:
                break;
        }

        return alarmDesc;
    }

}
