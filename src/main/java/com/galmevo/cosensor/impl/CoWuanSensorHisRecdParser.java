/*
 * Extends the HM sensor history parser to handle one more record type, the CO inspection record
 * (type 0x05), and hands every other type unchanged to the parent. For inspection records,
 * checkHisItem blanks out implausibly early timestamps and getBgColor returns a fixed theme
 * colour. parseHisItemDesc and parseHisItemLv build text from two string templates. That text
 * shows an eight-hour window that ends at the record timestamp and, when the value is positive,
 * adds that value through the alarm template.
 */
package com.galmevo.cosensor.impl;

import android.text.SpannableString;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.cosensor.R;
import com.galmevo.history.data.ClibMcbHisRecdItem;
import com.galmevo.history.data.HisRecordLvItemData;
import com.galmevo.hmsensor.impl.HmSensorHisRecdParser;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 无安一氧化碳传感器历史记录数据接口实现类
 * <p>
 * 该类的主要作用是解析历史记录中一氧化碳传感器和巡检的的描述。
 * <p>
 * 巡检类型的历史记录在判断时间戳合法性的时候需要加以判断,
 * 时间戳早于2000年则设置为-1(不显示)
 *
 */
public class CoWuanSensorHisRecdParser extends HmSensorHisRecdParser {
    //一氧化碳传感器设备的历史记录类型常量定义
    private static final byte TYPE_CO_INSPECT = 0x05;//巡检

    /**
     * 获取 "00:00-08:00" 格式的时间段 (开始/结束时间点相差8小时)
     *
     * @param timeStampEnd 时间戳
     * @return "00:00-08:00"
     */
    private String parseTimeStamp(int timeStampEnd) {
        // 8小时
        int hourTime = 8 * 60 * 60;
        // The window start is 28800 seconds (8 * 60 * 60) before the end stamp, so both ends are
        // formatted as HH:mm from the same int timestamp.
        String timeStr1 = SysUtils.Time.getFormatTime("HH:mm", timeStampEnd - hourTime);
        String timeStr2 = SysUtils.Time.getFormatTime("HH:mm", timeStampEnd);
        return timeStr1 + "-" + timeStr2;
    }

    @Override
    public ClibMcbHisRecdItem checkHisItem(ClibMcbHisRecdItem item) {
        // Only the inspection type is checked here; any other type is delegated to the parent, and
        // the parent's result is returned directly.
        switch (item.mType) {
            case TYPE_CO_INSPECT:// 巡检
                // The -1 is written into the item passed in rather than into a copy, so any caller
                // holding the same object sees the changed stamp.
                if (item.mTimeStamp < 946656000) {
                    // 早于2000年的时间戳, 设置为-1
                    item.mTimeStamp = -1;
                }
                break;

            default:
                return super.checkHisItem(item);
        }
        // 结束并返回处理后的对象
        return item;
    }

    @Override
    public int getBgColor(ClibMcbHisRecdItem item) {
        switch (item.mType) {
            case TYPE_CO_INSPECT:
                // Inspection rows get this colour whatever their value; all other types use the
                // parent's choice.
                return ThemeManager.getColor(R.color.hmsr_his_alarm_pause_cancel_color);

            default:
                return super.getBgColor(item);
        }
    }

    @Override
    public String parseHisItemDesc(ClibMcbHisRecdItem item) {
        String desc = null;

        switch (item.mType) {
            case TYPE_CO_INSPECT:
                // Records from the history set put the time window in the first template argument.
                // Other records pass an empty string there, so the same two templates serve both
                // cases.
                if (item.isFromHistorySet()) {
                    // A value of zero or below counts as a normal inspection. Any positive value
                    // selects the alarm template and is passed as its second argument.
                    if (item.mValue <= 0) {
                        desc = ThemeManager.getString(R.string.cosr_history_inspect_normal,
                                parseTimeStamp(item.mTimeStamp));
                    } else {
                        desc = ThemeManager.getString(R.string.cosr_history_inspect_alarm,
                                parseTimeStamp(item.mTimeStamp),
                                item.mValue);
                    }
                } else {
                    if (item.mValue <= 0) {
                        desc = ThemeManager.getString(R.string.cosr_history_inspect_normal, "");
                    } else {
                        desc = ThemeManager.getString(R.string.cosr_history_inspect_alarm,
                                "", item.mValue);
                    }
                }
                break;

            default:
                return super.parseHisItemDesc(item);
        }
        return desc;
    }

    @Override
    public HisRecordLvItemData parseHisItemLv(ClibMcbHisRecdItem item) {
        HisRecordLvItemData itemData = null;

        switch (item.mType) {
            case TYPE_CO_INSPECT:
                // Unlike parseHisItemDesc, this path formats the time window without checking
                // isFromHistorySet, and it marks the row with the blue colour type.
                itemData = new HisRecordLvItemData(item.mTimeStamp);
                itemData.itemTypeDesc = ThemeManager.getString(R.string.hsry_desc_inspect);
                itemData.setColorType(HisRecordLvItemData.DrawableColor.BLUE);
                if (item.mValue <= 0) {
                    itemData.itemDesc = new SpannableString(ThemeManager.getString(R.string.cosr_history_inspect_normal,
                            parseTimeStamp(item.mTimeStamp)));
                } else {
                    itemData.itemDesc = new SpannableString(ThemeManager.getString(R.string.cosr_history_inspect_alarm,
                            parseTimeStamp(item.mTimeStamp), item.mValue));
                }
                break;

            default:
                return super.parseHisItemLv(item);
        }
        return itemData;
    }
}
