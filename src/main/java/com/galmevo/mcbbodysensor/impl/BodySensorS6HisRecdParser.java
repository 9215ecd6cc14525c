/*
 * Turns raw history records of this sensor into list rows and plain descriptions. checkHisItem and
 * isFilterType both admit only record types 0, 2 and 3. parseHisItemLv and parseHisItemDesc build
 * the text and colour for types 0 and 2 themselves and hand every other type, including 3, to the
 * parent parser. For type 2 the record's value picks between the off and on variants.
 */
package com.galmevo.mcbbodysensor.impl;

import android.text.SpannableString;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.history.api.impl.CommTmGHisRecdParser;
import com.galmevo.history.data.ClibTmGHisRecdItem;
import com.galmevo.history.data.HisRecordLvItemData;
import com.galmevo.mcbbodysensor.R;

public class BodySensorS6HisRecdParser extends CommTmGHisRecdParser {

    /**
     * Record type that parseHisItemLv and parseHisItemDesc render with the detect and body
     * strings.
     */
    public static final byte TYPE_DETECT_BODY = 0;


    public BodySensorS6HisRecdParser(int handle) {
        super(handle);
    }

    @Override
    public String getItemDesc(int colorType) {
        // Returns an empty string whatever the colour type.
        return "";
    }

    @Override
    public ClibTmGHisRecdItem checkHisItem(ClibTmGHisRecdItem item) {
        // Types other than 0, 2 and 3 are dropped by returning null before the parent check runs.
        switch (item.mType) {
        case TYPE_DETECT_BODY:
        case 2:
        case 3:
            break;
        default:
            return null;
        }

        return super.checkHisItem(item);
    }

    @Override
    public boolean isFilterType(int type, ClibTmGHisRecdItem item) {
        // The requested type argument is ignored, and only the record's own mType decides, so
        // types 0, 2 and 3 pass every filter.
        switch (item.mType) {
        case TYPE_DETECT_BODY:
        case 2:
        case 3:
            break;
        default:
            return false;
        }

        return true;
    }

    @Override
    public HisRecordLvItemData parseHisItemLv(ClibTmGHisRecdItem item) {
        switch (item.mType) {
        case TYPE_DETECT_BODY:
            HisRecordLvItemData ret = new HisRecordLvItemData(item.mTimeStamp);
            ret.itemTypeDesc = ThemeManager.getString(R.string.hsry_desc_detect);
            ret.itemDesc = new SpannableString(ThemeManager.getString(R.string.bdsr_his_body));
            ret.setColorType(HisRecordLvItemData.DrawableColor.BROWN);
            return ret;
        case 2:
            ret = new HisRecordLvItemData(item.mTimeStamp);
            // A value of 0 gives the red guard-off row, and any other value, such as 1, gives the
            // blue guard-on row.
            if (item.mValue == 0) {
                ret.itemTypeDesc = ThemeManager.getString(R.string.hsry_desc_guard_off);
                ret.itemDesc = new SpannableString(ThemeManager.getString(R.string.bdsr_his_defense_no));
                ret.setColorType(HisRecordLvItemData.DrawableColor.RED);
            } else {
                ret.itemTypeDesc = ThemeManager.getString(R.string.hsry_desc_guard_on);
                ret.itemDesc = new SpannableString(ThemeManager.getString(R.string.bdsr_his_defense));
                ret.setColorType(HisRecordLvItemData.DrawableColor.BLUE);
            }
            return ret;
        default:
            return super.parseHisItemLv(item);
        }
    }

    @Override
    public String parseHisItemDesc(ClibTmGHisRecdItem item) {
        int strId = 0;
        switch (item.mType) {
            case TYPE_DETECT_BODY:
                strId = R.string.bdsr_his_body;
                break;
            case 2:
                // Uses the same mapping as the list row: value 0 selects the no-defence string and
                // anything else selects the defence string.
                strId = item.mValue == 0 ? R.string.bdsr_his_defense_no : R.string.bdsr_his_defense;
                break;
            default:
                return super.parseHisItemDesc(item);
        }

        return ThemeManager.getString(strId);
    }
}
