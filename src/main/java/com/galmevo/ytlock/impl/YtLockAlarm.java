/*
 * Maps numeric alarm types from ClibMcbAlarmInfo to localized messages through ThemeManager.
 * getAlarmString fills in the device name for messages whose resource is given an argument.
 * parseAlarmType builds the same messages for a bare type, with an empty argument in place of the
 * name. getSupportAlarmTypes lists the eleven codes that both switches handle. Any other code
 * makes both methods return null, so the list and the two switches must be edited together.
 */
package com.galmevo.ytlock.impl;

import android.support.annotation.Nullable;

import com.galmevo.alarm.data.ClibMcbAlarmInfo;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.ytlock.R;

public class YtLockAlarm {

	/**
	 * These are type codes as read from mInfoType; codes 9 to 12 appear as bare literals in the
	 * switches rather than as constants.
	 */
	private static final int ALARM_TYPE_BROKE_DOOR = 8;
	private static final int ALARM_TYPE_INVALID_PWD = 23;

	private static final int ALARM_TYPE_INVALID_FP = 26;
	private static final int ALARM_TYPE_INVALID_CARD = 27;
	private static final int ALARM_TYPE_DOOR_BELL = 28;

	private static final int ALARM_TYPE_OPEN_LOCK = 20;
	private static final int ALARM_TYPE_CLOSE_LOCK = 21;

	/**
	 * <p>获取警报字符串</p>
	 *
	 * @param name  设备名称
	 * @param alarm mcb 消息数据
	 * @return 警报字符串, 不支持的类型返回 null
	 * @see #getSupportAlarmTypes()
	 */
	public static @Nullable
	String getAlarmString(String name, ClibMcbAlarmInfo alarm) {
		// A null name is rejected even for types whose message takes no argument, such as 23.
		if (alarm == null || name == null) {
			return null;
		}
		// -1 means no case matched; it stays -1 for any code outside the switch, and the method
		// then returns null.
		int stringResId = -1;
		// args stays null for types 23, 26, 27 and 28, which selects the getString overload
		// without format arguments below.
		Object[] args = null;
		String result = null;
		switch (alarm.mInfoType) {
			case ALARM_TYPE_BROKE_DOOR:
				stringResId = R.string.aicm_com_alarm_unexpect_vibrate;
				args = new Object[] {
						name
				};
				break;
			case ALARM_TYPE_OPEN_LOCK:
				stringResId = R.string.aicm_com_open_door_alarm;
				args = new Object[] {
						name
				};
				break;
			case ALARM_TYPE_CLOSE_LOCK:
				stringResId = R.string.aicm_com_close_door_alarm;
				args = new Object[] {
						name
				};
				break;
			case ALARM_TYPE_INVALID_PWD:
				stringResId = R.string.ylck_his_invasion_password;
				break;
			case ALARM_TYPE_INVALID_FP:
				stringResId = R.string.ylck_his_invasion_finger;
				break;
			case ALARM_TYPE_DOOR_BELL:
				stringResId = R.string.ylck_his_doorbell;
				break;
			case ALARM_TYPE_INVALID_CARD:
				stringResId = R.string.ylck_his_invasion_card;
				break;
			// For example, mInfoType 9 selects the forced-open string and formats it with the
			// device name.
			case 9:
				stringResId = R.string.aicm_com_alarm_force_open_lock;
				args = new Object[] {
						name
				};
				break;
			case 10:
				stringResId = R.string.aicm_com_alarm_low_power;
				args = new Object[] {
						name
				};
				break;
			case 11:
				stringResId = R.string.aicm_com_alarm_open_door;
				args = new Object[] {
						name
				};
				break;
			case 12:
				stringResId = R.string.aicm_com_alarm_close_door;
				args = new Object[] {
						name
				};
				break;
		}
		if (stringResId != -1) {
			if (args == null) {
				result = ThemeManager.getString(stringResId);
			} else {
				result = ThemeManager.getString(stringResId, args);
			}
		}
		return result;
	}

	/**
	 * 获取支持的报警类型
	 *
	 * @see #getAlarmString(String, ClibMcbAlarmInfo)
	 */
	public static int[] getSupportAlarmTypes() {
		// The list is in ascending order. Each entry has a matching case in both getAlarmString
		// and parseAlarmType, so a code added here without those cases resolves to null.
		return new int[] {
				ALARM_TYPE_BROKE_DOOR,		// 破锁告警
				9, //	（强制开锁告警）
				10, //	（低压告警）
				11, //	（开门告警）
				12, //	（关门告警）
				ALARM_TYPE_OPEN_LOCK,			// 门锁打开告警
				ALARM_TYPE_CLOSE_LOCK,		// 门锁关闭告警
				ALARM_TYPE_INVALID_PWD, 	// 非法密码告警
				ALARM_TYPE_INVALID_FP, 		// 非法指纹告警
				ALARM_TYPE_INVALID_CARD, 	// 非法卡刷卡告警
				ALARM_TYPE_DOOR_BELL,		// 门铃告警
		};
	}

	/**
	 * 根据警报类型获取警报类型旁显示的动作描叙
	 *
	 * @param alarmType 警报类型
	 * @return 动作描叙, 不支持的类型返回 null
	 */
	public static String parseAlarmType(int alarmType) {
		int stringResId = -1;
		Object[] args = null;
		String result = null;
		// Uses the same mapping as getAlarmString, but every formatted message gets an empty
		// argument, so type 8 yields the vibration string with no device name.
		switch (alarmType) {
			case ALARM_TYPE_BROKE_DOOR:
				stringResId = R.string.aicm_com_alarm_unexpect_vibrate;
				args = new Object[] {
						""
				};
				break;
			case ALARM_TYPE_OPEN_LOCK:
				stringResId = R.string.aicm_com_open_door_alarm;
				args = new Object[] {
						""
				};
				break;
			case ALARM_TYPE_CLOSE_LOCK:
				stringResId = R.string.aicm_com_close_door_alarm;
				args = new Object[] {
						""
				};
				break;
			case ALARM_TYPE_INVALID_PWD:
				stringResId = R.string.ylck_his_invasion_password;
				break;
			case ALARM_TYPE_INVALID_FP:
				stringResId = R.string.ylck_his_invasion_finger;
				break;
			case ALARM_TYPE_DOOR_BELL:
				stringResId = R.string.ylck_his_doorbell;
				break;
			case ALARM_TYPE_INVALID_CARD:
				stringResId = R.string.ylck_his_invasion_card;
				break;
			case 9:
				stringResId = R.string.aicm_com_alarm_force_open_lock;
				args = new Object[] {
						""
				};
				break;
			case 10:
				stringResId = R.string.aicm_com_alarm_low_power;
				args = new Object[] {
						""
				};
				break;
			case 11:
				stringResId = R.string.aicm_com_alarm_open_door;
				args = new Object[] {
						""
				};
				break;
			case 12:
				stringResId = R.string.aicm_com_alarm_close_door;
				args = new Object[] {
						""
				};
				break;
		}
		if (stringResId != -1) {
			if (args == null) {
				result = ThemeManager.getString(stringResId);
			} else {
				result = ThemeManager.getString(stringResId, args);
			}
		}
		// Returns null for any type outside the supported list.
		return result;
	}
}
