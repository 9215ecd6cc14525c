/*
 * Turns body-sensor MCB history records into list text and row data. Types 0, 2 and 3 are kept.
 * Type 0 is body detection, type 2 is guard on or off decided by mValue, and every other type is
 * handled by the common parser.
 */
package com.galmevo.mcbbodysensor.impl;

import android.text.SpannableString;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.history.api.impl.CommMcbHisRecdParser;
import com.galmevo.history.data.ClibMcbHisRecdItem;
import com.galmevo.history.data.HisRecordLvItemData;
import com.galmevo.mcbbodysensor.R;

public class BodySensorHisRecdParser extends CommMcbHisRecdParser {

	/*-********************************TYPE********************************-*/
	// 人体感应
	public static final int TYPE_DETECT_BODY = 0;
	// 红外防盗
	public static final int TYPE_INFRE_DEFENSE = 2;

	@Override
	public ClibMcbHisRecdItem checkHisItem(ClibMcbHisRecdItem item) {
		// Records of other types return null and are dropped. Type 3 passes here but gets its text
		// from the parent parser.
		switch (item.mType) {
		case TYPE_DETECT_BODY:
		case TYPE_INFRE_DEFENSE:
		case 3:
			return super.checkHisItem(item);
		default:
			break;
		}
		return null;
	}

	@Override
	public String parseHisItemDesc(ClibMcbHisRecdItem item) {
		switch (item.mType) {
		case TYPE_DETECT_BODY:
			return ThemeManager.getString(R.string.bdsr_his_body);
		case TYPE_INFRE_DEFENSE:
			// For type 2, an mValue of 0 means disarmed and any other value means armed.
			return item.mValue == 0 ? ThemeManager.getString(R.string.bdsr_his_defense_no) : ThemeManager.getString(R.string.bdsr_his_defense);
		default:
			break;
		}

		return super.parseHisItemDesc(item);
	}

	@Override
	public HisRecordLvItemData parseHisItemLv(ClibMcbHisRecdItem item) {
		HisRecordLvItemData data;
		switch (item.mType) {
		case TYPE_DETECT_BODY:
			data = new HisRecordLvItemData(item.mTimeStamp);
			data.itemTypeDesc = ThemeManager.getString(R.string.hsry_desc_detect);
			data.itemDesc = new SpannableString(ThemeManager.getString(R.string.bdsr_his_body));
			data.setColorType(HisRecordLvItemData.DrawableColor.BROWN);
			return data;
		case TYPE_INFRE_DEFENSE:
			data = new HisRecordLvItemData(item.mTimeStamp);
			// Disarm rows are drawn red and arm rows blue; body detection rows above are brown.
			if (item.mValue == 0) {
				data.itemTypeDesc = ThemeManager.getString(R.string.hsry_desc_guard_off);
				data.itemDesc = new SpannableString(ThemeManager.getString(R.string.bdsr_his_defense_no));
				data.setColorType(HisRecordLvItemData.DrawableColor.RED);
			} else {
				data.itemTypeDesc = ThemeManager.getString(R.string.hsry_desc_guard_on);
				data.itemDesc = new SpannableString(ThemeManager.getString(R.string.bdsr_his_defense));
				data.setColorType(HisRecordLvItemData.DrawableColor.BLUE);
			}
			return data;
		default:
			break;
		}
		return super.parseHisItemLv(item);
	}
}
