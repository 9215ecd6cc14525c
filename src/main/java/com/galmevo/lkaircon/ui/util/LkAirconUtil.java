package com.galmevo.lkaircon.ui.util;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.lkaircon.R;

/**
 * Each parser maps codes 1 and 2 to fixed resources and sends every other byte, including 0 and
 * negative values, to the default branch, so no input leaves the id unset.
 */
public final class LkAirconUtil {

	/**
	 * 解析模式图标
	 * @param mode 模式 1:制冷 2:送风 其他:制热
	 * @return ret[0] 图标id
	 */
	public static int[] parseModeIcon(byte mode) {
		int iconId;
		switch (mode) {
			case 1:
				iconId = R.drawable.cmac_colorful_ic_mode_cold;
				break;
			case 2:
				iconId = R.drawable.cmac_colorful_ic_mode_aeration;
				break;
			// Any mode other than 1 or 2, including unknown codes, shows the heating icon.
			default:
				iconId = R.drawable.cmac_colorful_ic_mode_hot;
				break;
		}
		// The array always holds exactly one element, the icon id at index 0.
		return new int[]{iconId};
	}


	/**
	 * 解析运行模式
	 * @param mode 模式 1:制冷 2:送风 其他:制热
	 */
	public static String parseRunMode(byte mode) {
		int resId;
		switch (mode) {
			case 1:
				resId = R.string.cmac_mode_cold;
				break;
			case 2:
				resId = R.string.cmac_mode_aeration;
				break;
			default:
				resId = R.string.cmac_mode_hot;
				break;
		}
		return ThemeManager.getString(resId);
	}

	/**
	 * 解析送风模式
	 * @param speed 送风 1:中 2:高 其他:低
	 */
	public static String parseWindSpeed(byte speed) {
		int resId;
		switch (speed) {
			case 1:
				resId = R.string.lkac_wind_mid;
				break;
			case 2:
				resId = R.string.lkac_wind_high;
				break;
			default:
				resId = R.string.lkac_wind_low;
				break;
		}
		return ThemeManager.getString(resId);
	}

	/**
	 * 解析工作模式
	 * @param workMode 工作模式 1:低功耗 2:离家 其他:恒温
	 */
	public static String parseWorkMode(byte workMode) {
		int resId;
		switch (workMode) {
			case 1:
				resId = R.string.lkac_low_consumption;
				break;
			case 2:
				resId = R.string.lkac_leave_home;
				break;
			default:
				resId = R.string.lkac_const_temp;
				break;
		}
		return ThemeManager.getString(resId);
	}

}
