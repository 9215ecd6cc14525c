package com.galmevo.history.api.impl;

import android.text.SpannableString;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.history.R;
import com.galmevo.history.api.IHisRecdFilter;
import com.galmevo.history.api.IHisRecdParser;
import com.galmevo.history.data.ClibTmGHisRecdItem;
import com.galmevo.history.data.HisRecordLvItemData;

/**
 * Parser of time-granularity records that a device's own parser builds on: a record not
 * time-synced (before 2000) gets the time -1, and any record shows its category, kind and value.
 * The device's parser names its filters.
 */
public abstract class CommTmGHisRecdParser implements IHisRecdParser<ClibTmGHisRecdItem>,
        IHisRecdFilter<ClibTmGHisRecdItem> {
    /** 2000-01-01, the earliest time a synced record can have */
    private static final int MIN_SYNC_TIME = 946656000;

    protected int mHandle;

    /**
     * @param handle the device whose records are parsed
     */
    public CommTmGHisRecdParser(int handle) {
        mHandle = handle;
    }

    @Override
    public ClibTmGHisRecdItem checkHisItem(ClibTmGHisRecdItem item) {
        if (item.mTimeStamp < MIN_SYNC_TIME) {
            item.mTimeStamp = -1;
        }
        return item;
    }

    @Override
    public int getBgColor(ClibTmGHisRecdItem item) {
        return ThemeManager.getColor(R.color.comm_main);
    }

    @Override
    public String parseHisItemDesc(ClibTmGHisRecdItem item) {
        return ThemeManager.getString(R.string.hsry_desc_tmg_record, item.mHisRecdType, item.mType,
                item.mValue);
    }

    @Override
    public HisRecordLvItemData parseHisItemLv(ClibTmGHisRecdItem item) {
        HisRecordLvItemData data = new HisRecordLvItemData(item.mTimeStamp);
        data.itemTypeDesc = ThemeManager.getString(R.string.hsry_desc_inspect);
        data.itemDesc = new SpannableString(parseHisItemDesc(item));
        data.setColorType(HisRecordLvItemData.DrawableColor.BLUE);
        return data;
    }
}
