/*
 * Turns alarm records from door-contact and body-sensing accessories into display text. Each
 * method switches on a numeric type code and picks a themed string resource. The three
 * getXxxString methods then pass that text to SysUtils.Text.format together with the caller's
 * valueStr. Unknown codes, and for some codes unexpected flag values, leave the result null, so
 * callers must handle null. The methods are static and keep no state, and SF_VALUE_FALSE and
 * SF_VALUE_TRUE are the only flag values compared against mValue.
 */
package com.galmevo.alarm.dev;

import android.support.annotation.Nullable;

import com.galmevo.alarm.R;
import com.galmevo.alarm.data.ClibMcbAlarmInfo;
import com.galmevo.alarm.data.ClibMcbCommAlarmInfo;
import com.galmevo.alarm.data.ClibMcbDetectAlarmInfo;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.wukit.tools.system.SysUtils;

public final class ClibAlarm {
	/** 网关告警标志为假, 即解除 */
	public static final byte SF_VALUE_FALSE = 0;
	/** 网关告警标志为真, 即产生 */
	public static final byte SF_VALUE_TRUE = 1;

	/**
	 * 获取门磁告警信息字符串
	 *
	 * @param alarmInfo alarm info
	 * @return alarm string, null if param invalid or do not support this type of alarm info
	 */
	@Nullable
	public static String getAlarmString(String valueStr, ClibMcbAlarmInfo alarmInfo) {
		// A null valueStr returns null just as a null record does, because the format step below
		// needs it; no resource lookup happens in either case.
		if (alarmInfo == null || valueStr == null) {
			return null;
		}

		String resultStr = null;
		switch (alarmInfo.mInfoType) {
			// 门磁泛型告警
			case 0:
				// Type 0 starts from the closed-door text and switches to the open-door text only
				// when mValue equals SF_VALUE_TRUE, so any other value, e.g. 5, still reads as
				// closed.
				int id = R.string.aicm_com_alarm_close_door;
				if (alarmInfo.mValue == SF_VALUE_TRUE) {
					id = R.string.aicm_com_alarm_open_door;
				}
				resultStr = ThemeManager.getString(id);
				break;
			// 门磁震动告警
			case 1:
				resultStr = ThemeManager.getString(R.string.aicm_com_alarm_unexpect_vibrate);
				break;
			// 门磁强拆告警
			case 2:
				resultStr = ThemeManager.getString(R.string.aicm_com_alarm_force_open_lock);
				break;
			// 门磁告警
			case 3:
				resultStr = ThemeManager.getString(R.string.aicm_com_info_body);
				break;
			// 门磁电量不足
			case 4:
				resultStr = ThemeManager.getString(R.string.aicm_com_alarm_low_power);
				break;
			default:
				break;
		}
		// Formatting runs only for a matched type; unmatched types return null without using
		// valueStr.
		if (resultStr != null) {
			resultStr = SysUtils.Text.format(resultStr, valueStr);
		}
		return resultStr;
	}

	/**
	 * 获取标准配件告警信息字符串
	 *
	 * @param alarmInfo alarm info
	 * @return alarm string, null if param invalid or do not support this type of alarm info
	 */
	@Nullable
	public static String getCommAlarmString(String valueStr, ClibMcbCommAlarmInfo alarmInfo) {
		if (alarmInfo == null || valueStr == null) {
			return null;
		}

		String resultStr = null;
		// Keys on mType rather than mInfoType, with codes 8 to 14 that differ from the numbering
		// in getAlarmString (13 has no case); each text here depends on the code alone.
		switch (alarmInfo.mType) {
			// 开门
			case 11:
				resultStr = ThemeManager.getString(R.string.aicm_com_alarm_open_door);
				break;

			// 关门
			case 12:
				resultStr = ThemeManager.getString(R.string.aicm_com_alarm_close_door);
				break;

			// 门磁震动告警
			case 8:
				resultStr = ThemeManager.getString(R.string.aicm_com_alarm_unexpect_vibrate);
				break;
			// 门磁强拆告警
			case 9:
				resultStr = ThemeManager.getString(R.string.aicm_com_alarm_force_open_lock);
				break;
			// 门磁电量不足
			case 10:
				resultStr = ThemeManager.getString(R.string.aicm_com_alarm_low_power);
				break;

			case 14:
				resultStr = ThemeManager.getString(R.string.aicm_com_alarm);
				break;
			default:
				break;
		}
		if (resultStr != null) {
			resultStr = SysUtils.Text.format(resultStr, valueStr);
		}
		return resultStr;
	}
	/**
	 * 获取人体告警信息字符串
	 *
	 * @param alarmInfo alarm info
	 * @return alarm string, null if param invalid or do not support this type of alarm info
	 */
	@Nullable
	public static String getDetectAlarmString(String valueStr, ClibMcbDetectAlarmInfo alarmInfo) {
		if (alarmInfo == null || valueStr == null) {
			return null;
		}

		String resultStr = null;
		// Every case here checks both flag values explicitly, so an mValue other than
		// SF_VALUE_FALSE or SF_VALUE_TRUE leaves resultStr null and the method returns null.
		switch (alarmInfo.mInfoType) {
			// 人体泛型告警
			case 0:
				if (alarmInfo.mValue == SF_VALUE_FALSE) {
					resultStr = ThemeManager.getString(R.string.aicm_com_safe);
				} else if (alarmInfo.mValue == SF_VALUE_TRUE) {
					resultStr = ThemeManager.getString(R.string.aicm_com_alarm);
				}
				break;
			// 人体电量不足
			case 1:
				if (alarmInfo.mValue == SF_VALUE_TRUE) {
					resultStr = ThemeManager.getString(R.string.aicm_com_alarm_low_power);
				} else if (alarmInfo.mValue == SF_VALUE_FALSE) {
					resultStr = ThemeManager.getString(R.string.aicm_com_alarm_full_power);
				}
				break;
			// 人体通知
			case 2:
				if (alarmInfo.mValue == SF_VALUE_FALSE) {
					resultStr = ThemeManager.getString(R.string.aicm_com_notify_some);
				} else if (alarmInfo.mValue == SF_VALUE_TRUE) {
					resultStr = ThemeManager.getString(R.string.aicm_com_notify_none);
				}
				break;
			default:
				break;
		}
		if (resultStr != null) {
			resultStr = SysUtils.Text.format(resultStr, valueStr);
		}
		return resultStr;
	}

	@Nullable
	public static String parseCommAlarmType(int type) {
		String resultStr = null;
		switch (type) {
			// 开门
			case 11:
				resultStr = ThemeManager.getString(R.string.aicm_com_alarm_open_door, "");
				break;

			// 关门
			case 12:
				resultStr = ThemeManager.getString(R.string.aicm_com_alarm_close_door, "");
				break;

			// 门磁震动告警
			case 8:
				resultStr = ThemeManager.getString(R.string.aicm_com_alarm_unexpect_vibrate, "");
				break;
			// 门磁强拆告警
			case 9:
				resultStr = ThemeManager.getString(R.string.aicm_com_alarm_force_open_lock, "");
				break;
			// 门磁电量不足
			case 10:
				resultStr = ThemeManager.getString(R.string.aicm_com_alarm_low_power, "");
				break;

			case 14:
				resultStr = ThemeManager.getString(R.string.aicm_com_alarm, "");
				break;
			default:
				break;
		}
		return resultStr;
	}
}
