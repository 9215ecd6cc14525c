/*
 * Turns stored history records of a six-in-one sensor device into list content. It decides which
 * records are kept, what text and colour each one shows, and which records match a filter chosen
 * from a list of filter labels. Two code sets are used here: the HC_TYPE_* bytes are record and
 * filter categories, matched against mHisRecdType and the filter value, while the
 * TYPE_6IN1_ALARM_* ints are event kinds read from mType. checkHisItem drops records before
 * display, and parseHisItemLv builds each row and calls parseHisItemDesc for its text. getItemDesc
 * and isFilterType drive filtering, and every method that reads mValue treats 1 as the alarm
 * state.
 */
package com.galmevo.multisensor6.impl;

import android.text.SpannableString;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.history.api.impl.CommTmGHisRecdParser;
import com.galmevo.history.data.ClibTmGHisRecdItem;
import com.galmevo.history.data.HisRecordLvItemData;
import com.galmevo.multisensor6.R;

/**
 * 六合一的历史记录解析
 */
public class McbMul6HisRecdParser extends CommTmGHisRecdParser{
    /**
     * Record and filter category codes, compared with filterType and mHisRecdType;
     * HC_TYPE_TEMP_HUMIDITY and the _CUR codes have no label in getItemDesc and no event-kind
     * pairing in isFilterType.
     */
    public final static byte HC_TYPE_BODY_DETECTOR = 1;// 人体检测
    public final static byte HC_TYPE_TEMP_HUMIDITY = 2;// 温湿度检测
    public final static byte HC_TYPE_WATER = 3;// 水浸检测
    public final static byte HC_TYPE_VIBRATE = 4;// 震动检测
    public final static byte HC_TYPE_CH2O_CUR = 5;// 甲醛检测
    public final static byte HC_TYPE_CH2O_HIS = 6;// 甲醛检测
    public final static byte HC_TYPE_PM25_CUR = 7;// PM2.5检测
    public final static byte HC_TYPE_PM25_HIS = 8;// PM2.5检测
    public final static byte HC_TYPE_CO2_CUR = 9;// 二氧化碳检测
    public final static byte HC_TYPE_CO2_HIS = 10;// 二氧化碳检测
    public final static byte HC_TYPE_TVOC_CUR = 11;// TVOC 检测
    public final static byte HC_TYPE_TVOC_HIS = 12;// TVOC 检测
    public final static byte HC_TYPE_MCZ_HIS = 13;
    public final static byte HC_TYPE_MP4_HIS = 14;
    public final static byte HC_TYPE_NOISE_CUR = 15;// 噪音检测
    public final static byte HC_TYPE_NOISE_HIS = 16;
    public final static byte HC_TYPE_CO_HIS = 17;  //一氧化碳

    /**
     * Event kinds carried in a record's mType, numbered 1 to 11; every switch in this class lists
     * all eleven, so a new kind must be added to each of them.
     */
    public final static int TYPE_6IN1_ALARM_INDUCTION   = 1;// 人体检测
    public final static int TYPE_6IN1_ALARM_VIBRATE     = 2;// 震动检测
    public final static int TYPE_6IN1_ALARM_WATER       = 3;// 水浸检测
    public final static int TYPE_6IN1_ALARM_CH2O        = 4;// 甲醛检测
    public final static int TYPE_6IN1_ALARM_PM25        = 5;// PM2.5检测
    public final static int TYPE_6IN1_ALARM_CO2         = 6;// 二氧化碳检测
    public final static int TYPE_6IN1_ALARM_TVOC        = 7;// TVOC 检测
    public final static int TYPE_6IN1_ALARM_SMOKE       = 8;    //烟雾
    public final static int TYPE_6IN1_ALARM_BURNING_GAS = 9;    //可燃气体
    public final static int TYPE_6IN1_ALARM_NOISE       = 10;   //噪音
    public final static int TYPE_6IN1_ALARM_CO = 11;//一氧化碳


    /**
     * recdType goes straight to the base class; this class keeps no state of its own.
     */
    public McbMul6HisRecdParser(int recdType) {
        super(recdType);
    }

    @Override
    public ClibTmGHisRecdItem checkHisItem(ClibTmGHisRecdItem hisItem) {
        // Returning null drops the record: induction and vibrate records are kept only when mValue
        // is 1, so their cleared state never appears, the other nine kinds go to the base check
        // whatever their value, and any mType outside 1 to 11 is dropped.
        switch (hisItem.mType) {
            case TYPE_6IN1_ALARM_INDUCTION:
            case TYPE_6IN1_ALARM_VIBRATE:
                // 人体和震动只记录报警
                if (hisItem.mValue == 1) {
                    return super.checkHisItem(hisItem);
                }
                else {
                    return null;
                }
            case TYPE_6IN1_ALARM_WATER:
            case TYPE_6IN1_ALARM_CH2O:
            case TYPE_6IN1_ALARM_PM25:
            case TYPE_6IN1_ALARM_CO2:
            case TYPE_6IN1_ALARM_TVOC:
            case TYPE_6IN1_ALARM_SMOKE:
            case TYPE_6IN1_ALARM_BURNING_GAS:
            case TYPE_6IN1_ALARM_NOISE:
            case TYPE_6IN1_ALARM_CO:
                return super.checkHisItem(hisItem);
        }
        return null;
    }

    @Override
    public int getBgColor(ClibTmGHisRecdItem hisItem) {
        // Theme colour used for an induction record that is not in alarm and for any unlisted
        // mType; it is looked up on every call, even when a fixed value is returned.
        int defClr = ThemeManager.getColor(R.color.comm_yellow);

        switch (hisItem.mType) {
            // All eleven kinds return 0xFF4653F5 when mValue is 1, but they differ when not in
            // alarm: induction falls back to the theme colour, while the rest return 0xFFFFD6F7.
            case TYPE_6IN1_ALARM_INDUCTION:
                // 人体感应检测 1:检测 0:安全
                return 1 == hisItem.mValue ? 0xFF4653F5: defClr;
            case TYPE_6IN1_ALARM_VIBRATE:
            case TYPE_6IN1_ALARM_WATER:
            case TYPE_6IN1_ALARM_CH2O:
            case TYPE_6IN1_ALARM_PM25:
            case TYPE_6IN1_ALARM_CO2:
            case TYPE_6IN1_ALARM_TVOC:
            case TYPE_6IN1_ALARM_SMOKE:
            case TYPE_6IN1_ALARM_BURNING_GAS:
            case TYPE_6IN1_ALARM_NOISE:
            case TYPE_6IN1_ALARM_CO:
                return 1 == hisItem.mValue ? 0xFF4653F5: 0xFFFFD6F7;
        }

        return defClr;
    }

    @Override
    public String parseHisItemDesc(ClibTmGHisRecdItem hisItem) {
        int resId = 0;

        // For the kinds below, mValue 1 selects that kind's alarm string and any other value
        // selects its safe string; an unlisted mType returns an empty string with no resource
        // lookup, and every other path sets resId before the final lookup.
        switch (hisItem.mType) {
            case TYPE_6IN1_ALARM_INDUCTION:
                if (1 == hisItem.mValue) {
                    resId = R.string.mul6_history_item_induction_alarm;
                    break;
                }
            case TYPE_6IN1_ALARM_WATER:
                resId = 1 == hisItem.mValue ? R.string.mul6_history_item_water_alarm :
                        R.string.mul6_history_item_water_safe;
                break;
            case TYPE_6IN1_ALARM_VIBRATE:
                if (1 == hisItem.mValue) {
                    resId = R.string.mul6_history_item_vibrate_alarm;
                    break;
                }
            case TYPE_6IN1_ALARM_CH2O:
                resId = 1 == hisItem.mValue ? R.string.mul6_history_item_ch2o_alarm :
                        R.string.mul6_history_item_ch2o_safe;
                break;
            case TYPE_6IN1_ALARM_PM25:
                resId = 1 == hisItem.mValue ? R.string.mul6_history_item_pm25_alarm :
                        R.string.mul6_history_item_pm25_safe;
                break;
            case TYPE_6IN1_ALARM_CO2:
                resId = 1 == hisItem.mValue ? R.string.mul6_history_item_co2_alarm :
                        R.string.mul6_history_item_co2_safe;
                break;
            case TYPE_6IN1_ALARM_TVOC:
                resId = 1 == hisItem.mValue ? R.string.mul6_history_item_tvoc_alarm :
                        R.string.mul6_history_item_tvoc_safe;
                break;
            case TYPE_6IN1_ALARM_SMOKE:
                resId = 1 == hisItem.mValue ? R.string.mul6_history_item_smoke_alarm :
                        R.string.mul6_history_item_smoke_safe;
                break;
            case TYPE_6IN1_ALARM_BURNING_GAS:
                resId = 1 == hisItem.mValue ? R.string.mul6_history_item_burning_gas_alarm :
                        R.string.mul6_history_item_burning_gas_safe;
                break;
            case TYPE_6IN1_ALARM_NOISE:
                resId = 1 == hisItem.mValue ? R.string.mul6_history_item_noise_alarm :
                        R.string.mul6_history_item_noise_safe;
                break;
            case TYPE_6IN1_ALARM_CO:
                resId = 1 == hisItem.mValue ? R.string.mul6_history_item_co_alarm :
                        R.string.mul6_history_item_co_safe;
                break;
            default:
                return "";
        }

        return ThemeManager.getString(resId);
    }

    @Override
    public String getItemDesc(int type) {
        String desc = "";
        int resId = 0;


        // Maps a filter code to its label, with 0 meaning all records; only the _HIS codes plus
        // the body, water and vibrate codes have labels, so any other value, such as
        // HC_TYPE_CO2_CUR (9), yields an empty string.
        switch (type) {
            case 0: // 全部
                resId = R.string.mul6_history_filter_item_all;
                break;
            case HC_TYPE_BODY_DETECTOR:
                resId = R.string.mul6_history_filter_item_induction;
                break;
            case HC_TYPE_WATER:
                resId = R.string.mul6_history_filter_item_water;
                break;
            case HC_TYPE_VIBRATE:
                resId = R.string.mul6_history_filter_item_vibrate;
                break;
            case HC_TYPE_CH2O_HIS:
                resId = R.string.mul6_history_filter_item_ch2o;
                break;
            case HC_TYPE_PM25_HIS:
                resId = R.string.mul6_history_filter_item_pm25;
                break;
            case HC_TYPE_CO2_HIS:
                resId = R.string.mul6_history_filter_item_co2;
                break;
            case HC_TYPE_TVOC_HIS:
                resId = R.string.mul6_history_filter_item_tvoc;
                break;
            case HC_TYPE_MCZ_HIS:
                resId = R.string.mul6_history_filter_item_smoke;
                break;
            case HC_TYPE_MP4_HIS:
                resId = R.string.mul6_history_filter_item_burning_gas;
                break;
            case HC_TYPE_NOISE_HIS:
                resId = R.string.mul6_history_filter_item_noise;
                break;
            case HC_TYPE_CO_HIS:
                resId = R.string.mul6_history_filter_item_co;
                break;
            default:
                return desc;
        }

        desc = ThemeManager.getString(resId);
        return desc;
    }

    @Override
    public boolean isFilterType(int filterType, ClibTmGHisRecdItem hisItem) {
        // A non-zero filter must equal the record's category first; for example, filter 13 rejects
        // a record whose mHisRecdType is 10 before its mType is looked at.
        if (filterType != 0 &&
                filterType != hisItem.mHisRecdType) {
            return false;
        }

        // Once the category matches, the record must also carry the paired event kind; for
        // example, filter HC_TYPE_MCZ_HIS (13) accepts only mType TYPE_6IN1_ALARM_SMOKE (8).
        switch (filterType) {
            case HC_TYPE_BODY_DETECTOR:
                return TYPE_6IN1_ALARM_INDUCTION == hisItem.mType;
            case HC_TYPE_WATER:
                return TYPE_6IN1_ALARM_WATER == hisItem.mType;
            case HC_TYPE_VIBRATE:
                return TYPE_6IN1_ALARM_VIBRATE == hisItem.mType;
            case HC_TYPE_CH2O_HIS:
                return TYPE_6IN1_ALARM_CH2O == hisItem.mType;
            case HC_TYPE_PM25_HIS:
                return TYPE_6IN1_ALARM_PM25 == hisItem.mType;
            case HC_TYPE_CO2_HIS:
                return TYPE_6IN1_ALARM_CO2 == hisItem.mType;
            case HC_TYPE_TVOC_HIS:
                return TYPE_6IN1_ALARM_TVOC == hisItem.mType;
            case HC_TYPE_MCZ_HIS:
                return TYPE_6IN1_ALARM_SMOKE == hisItem.mType;
            case HC_TYPE_MP4_HIS:
                return TYPE_6IN1_ALARM_BURNING_GAS == hisItem.mType;
            case HC_TYPE_NOISE_HIS:
                return TYPE_6IN1_ALARM_NOISE == hisItem.mType;
            case HC_TYPE_CO_HIS:
                return TYPE_6IN1_ALARM_CO == hisItem.mType;
        }

        // Reached for filter 0 and for a non-zero filter with no case above, whose category
        // already equals mHisRecdType. A record passes only when its category and event kind form
        // one of the eleven pairs: with filter 0, category 13 with mType 8 passes, category 13
        // with mType 9 fails, and any record of category 2 fails.
        return (hisItem.mHisRecdType == HC_TYPE_BODY_DETECTOR &&
                TYPE_6IN1_ALARM_INDUCTION == hisItem.mType) ||
                (hisItem.mHisRecdType == HC_TYPE_WATER &&
                        TYPE_6IN1_ALARM_WATER == hisItem.mType) ||
                (hisItem.mHisRecdType == HC_TYPE_VIBRATE &&
                        TYPE_6IN1_ALARM_VIBRATE == hisItem.mType) ||
                (hisItem.mHisRecdType == HC_TYPE_NOISE_HIS &&
                        TYPE_6IN1_ALARM_NOISE == hisItem.mType) ||
                (hisItem.mHisRecdType == HC_TYPE_MCZ_HIS &&
                        TYPE_6IN1_ALARM_SMOKE == hisItem.mType) ||
                (hisItem.mHisRecdType == HC_TYPE_MP4_HIS &&
                        TYPE_6IN1_ALARM_BURNING_GAS == hisItem.mType) ||
                (hisItem.mHisRecdType == HC_TYPE_CO_HIS &&
                        TYPE_6IN1_ALARM_CO == hisItem.mType) ||
                (hisItem.mHisRecdType == HC_TYPE_CH2O_HIS &&
                        TYPE_6IN1_ALARM_CH2O == hisItem.mType) ||
                (hisItem.mHisRecdType == HC_TYPE_CO2_HIS &&
                        TYPE_6IN1_ALARM_CO2 == hisItem.mType) ||
                (hisItem.mHisRecdType == HC_TYPE_TVOC_HIS &&
                        TYPE_6IN1_ALARM_TVOC == hisItem.mType) ||
                (hisItem.mHisRecdType == HC_TYPE_PM25_HIS &&
                        TYPE_6IN1_ALARM_PM25 == hisItem.mType);
    }

    @Override
    public HisRecordLvItemData parseHisItemLv(ClibTmGHisRecdItem hisItem) {
        // Rows start with the danger text and yellow colour; this default stays for an induction
        // record not in alarm and for any unlisted mType.
        HisRecordLvItemData itemData = new HisRecordLvItemData(hisItem.mTimeStamp);
        itemData.itemTypeDesc = ThemeManager.getString(R.string.hsry_desc_danger);
        itemData.setColorType(HisRecordLvItemData.DrawableColor.YELLOW);

        switch (hisItem.mType) {
            // An induction record in alarm is shown as detected, in blue, rather than as danger.
            case TYPE_6IN1_ALARM_INDUCTION:
                // 人体感应检测
                if (1 == hisItem.mValue) {
                    itemData.itemTypeDesc = ThemeManager.getString(R.string.hsry_desc_detect);
                    itemData.setColorType(HisRecordLvItemData.DrawableColor.BLUE);
                }
                break;
            case TYPE_6IN1_ALARM_VIBRATE:
            case TYPE_6IN1_ALARM_WATER:
            case TYPE_6IN1_ALARM_CH2O:
            case TYPE_6IN1_ALARM_PM25:
            case TYPE_6IN1_ALARM_CO2:
            case TYPE_6IN1_ALARM_TVOC:
            case TYPE_6IN1_ALARM_SMOKE:
            case TYPE_6IN1_ALARM_BURNING_GAS:
            case TYPE_6IN1_ALARM_NOISE:
            case TYPE_6IN1_ALARM_CO:
                // For these ten kinds, mValue 1 keeps the danger text but switches the colour to
                // violet; any other value shows the safe text in white.
                if (1 == hisItem.mValue) {
                    itemData.setColorType(HisRecordLvItemData.DrawableColor.VIOLET);
                }
                else {
                    itemData.itemTypeDesc = ThemeManager.getString(R.string.hsry_desc_safe);
                    itemData.setColorType(HisRecordLvItemData.DrawableColor.WHITE);
                }
                break;
        }

        // The detail text comes from parseHisItemDesc, so an unlisted mType gets an empty
        // SpannableString.
        itemData.itemDesc = new SpannableString(parseHisItemDesc(hisItem));
        return itemData;
    }

}
