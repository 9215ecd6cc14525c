/*
 * Turns three-in-one sensor history records into display data: background colour, short
 * description, filter membership and list-row data. Record types 0x01–0x03 are gas, smoke and CO
 * alarms, and 0x04–0x06 are the matching faults. Any other type code goes to the
 * CommTmGHisRecdParser implementation. Filter indices 0–3 select all records, CO, gas or smoke,
 * and each sensor filter matches both the alarm and the fault code of that sensor. parseHisItemLv
 * reuses parseHisItemDesc for alarm rows, while fault rows get their own per-sensor fault text.
 */
package com.galmevo.multisensor3.impl;

import android.text.SpannableString;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.history.api.impl.CommTmGHisRecdParser;
import com.galmevo.history.data.ClibTmGHisRecdItem;
import com.galmevo.history.data.HisRecordLvItemData;
import com.galmevo.multisensor3.R;

/**
 * 历史记录解析适配实现类
 */
public class MulSensor3HisRecdParser extends CommTmGHisRecdParser{

    /**
     * Filter indices are used both by isFilterType and as positions in the mul3_his_filter array,
     * so getItemDesc reads the label for filter n at index n.
     */
    public static final int FILTER_TYPE_ALL  = 0;  // 全部
    public static final int FILTER_TYPE_CO   = 1;  // 一氧化碳
    public static final int FILTER_TYPE_GAS  = 2;  // 可燃气
    public static final int FILTER_TYPE_SMOKE= 3;  // 烟雾

    /**
     * These codes are compared with ClibTmGHisRecdItem.mType; each alarm code plus 3 gives the
     * fault code of the same sensor, e.g. gas 0x01 pairs with 0x04.
     */
    public static final int TYPE_JD_3IN1_ALARM_GAS         = 0x01; // 3合1传感器可燃性气体报警
    public static final int TYPE_JD_3IN1_ALARM_SMOKE       = 0x02; // 3合1传感器烟雾报警
    public static final int TYPE_JD_3IN1_ALARM_CO          = 0x03; // 3合1传感器一氧化碳报警
    public static final int TYPE_JD_3IN1_FAULT_GAS         = 0x04; // 3合1传感器可燃性气体故障
    public static final int TYPE_JD_3IN1_FAULT_SMOKE       = 0x05; // 3合1传感器烟雾故障
    public static final int TYPE_JD_3IN1_FAULT_CO          = 0x06; // 3合1传感器一氧化碳故障


    public MulSensor3HisRecdParser(int devHandle) {
        super(devHandle);
    }

    @Override
    public int getBgColor(ClibTmGHisRecdItem data) {
        // All three faults share one fault colour, and each alarm has its own colour; unknown
        // types return the parent's colour directly instead of going through
        // ThemeManager.getColor.
        int colorId = 0;
        switch (data.mType){
            case TYPE_JD_3IN1_FAULT_SMOKE:
            case TYPE_JD_3IN1_FAULT_GAS:
            case TYPE_JD_3IN1_FAULT_CO:
                colorId = R.color.mul3_alarm_sensor_fault;
                break;
            case TYPE_JD_3IN1_ALARM_GAS:
                colorId = R.color.mul3_gas_alarm_color;
                break;
            case TYPE_JD_3IN1_ALARM_SMOKE:
                colorId = R.color.mul3_smoke_alarm_color;
                break;
            case TYPE_JD_3IN1_ALARM_CO:
                colorId = R.color.mul3_co_alarm_color;
                break;
            default:
                return super.getBgColor(data);
        }
        return ThemeManager.getColor(colorId);
    }

    @Override
    public String getItemDesc(int filterType) {
        String[] filterDesc = ThemeManager.getStringArray(R.array.mul3_his_filter);
        // Any index outside the array, e.g. -1 or a value at or past its length, falls back to
        // entry 0 instead of throwing ArrayIndexOutOfBoundsException.
        return filterDesc[filterType < 0 || filterType >= filterDesc.length ? 0 : filterType];
    }

    @Override
    public boolean isFilterType(int filterType, ClibTmGHisRecdItem item) {
        // Each sensor filter accepts both codes of one sensor, e.g. filter 2 matches mType 0x01
        // and 0x04; an unknown filter index returns false, so it matches no record.
        switch (filterType){
            case FILTER_TYPE_ALL:
                return true;    // 总是显示所有记录
            case FILTER_TYPE_CO:
                return item.mType == TYPE_JD_3IN1_ALARM_CO ||
                        item.mType == TYPE_JD_3IN1_FAULT_CO;
            case FILTER_TYPE_GAS:
                return item.mType == TYPE_JD_3IN1_ALARM_GAS ||
                        item.mType == TYPE_JD_3IN1_FAULT_GAS;
            case FILTER_TYPE_SMOKE:
                return item.mType == TYPE_JD_3IN1_ALARM_SMOKE ||
                        item.mType == TYPE_JD_3IN1_FAULT_SMOKE;
            default:
                return false;
        }
    }

    @Override
    public String parseHisItemDesc(ClibTmGHisRecdItem item) {
        int resId;
        // All three fault types resolve to the same mul3_panel_detect_fault text, so this
        // description does not name the faulty sensor; the list rows built in parseHisItemLv use
        // per-sensor fault strings instead.
        switch (item.mType){
            case TYPE_JD_3IN1_FAULT_SMOKE:
                resId = R.string.mul3_panel_detect_fault;
                break;
            case TYPE_JD_3IN1_FAULT_GAS:
                resId = R.string.mul3_panel_detect_fault;
                break;
            case TYPE_JD_3IN1_FAULT_CO:
                resId = R.string.mul3_panel_detect_fault;
                break;
            case TYPE_JD_3IN1_ALARM_GAS:
                resId = R.string.mul3_his_alarm_on_gas;
                break;
            case TYPE_JD_3IN1_ALARM_SMOKE:
                resId = R.string.mul3_his_alarm_on_smoke;
                break;
            case TYPE_JD_3IN1_ALARM_CO:
                resId = R.string.mul3_his_alarm_on_co;
                break;
            default:
                return super.parseHisItemDesc(item);
        }
        return ThemeManager.getString(resId);
    }

    @Override
    public HisRecordLvItemData parseHisItemLv(ClibTmGHisRecdItem item) {
        // The danger label is set before the switch, so every handled row carries it; in the
        // default branch this object is discarded and the parent's result is returned.
        HisRecordLvItemData data = new HisRecordLvItemData(item.mTimeStamp);
        data.itemTypeDesc = ThemeManager.getString(R.string.hsry_desc_danger);
        switch (item.mType){
            // Fault rows are drawn BROWN with a sensor-specific fault string, while alarm rows
            // take their text from parseHisItemDesc and use BLUE for gas, ORANGE for smoke and
            // VIOLET for CO.
            case TYPE_JD_3IN1_FAULT_SMOKE:
                data.setColorType(HisRecordLvItemData.DrawableColor.BROWN);
                data.itemDesc = new SpannableString(ThemeManager.getString(R.string.mul3_his_fault_on_smoke));
                break;
            case TYPE_JD_3IN1_FAULT_GAS:
                data.setColorType(HisRecordLvItemData.DrawableColor.BROWN);
                data.itemDesc = new SpannableString(ThemeManager.getString(R.string.mul3_his_fault_on_gas));
                break;
            case TYPE_JD_3IN1_FAULT_CO:
                data.setColorType(HisRecordLvItemData.DrawableColor.BROWN);
                data.itemDesc = new SpannableString(ThemeManager.getString(R.string.mul3_his_fault_on_co));
                break;
            case TYPE_JD_3IN1_ALARM_GAS:
                data.setColorType(HisRecordLvItemData.DrawableColor.BLUE);
                data.itemDesc = new SpannableString(parseHisItemDesc(item));
                break;
            case TYPE_JD_3IN1_ALARM_SMOKE:
                data.setColorType(HisRecordLvItemData.DrawableColor.ORANGE);
                data.itemDesc = new SpannableString(parseHisItemDesc(item));
                break;
            case TYPE_JD_3IN1_ALARM_CO:
                data.setColorType(HisRecordLvItemData.DrawableColor.VIOLET);
                data.itemDesc = new SpannableString(parseHisItemDesc(item));
                break;
            default:
                return super.parseHisItemLv(item);
        }
        return data;
    }


}
