package com.galmevo.history.api.impl;

import android.text.SpannableString;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.history.R;
import com.galmevo.history.api.BaseHisRecdItem;
import com.galmevo.history.api.IHisRecdParser;
import com.galmevo.history.data.HisRecordLvItemData;

/**
 * Parser that a device's own parser falls back to: a record not time-synced (before 2000) gets
 * the time -1, and a record shows in the list as an inspection with its description.
 */
abstract class BaseCommHisRecdParser<T extends BaseHisRecdItem> implements IHisRecdParser<T> {
    /** 2000-01-01, the earliest time a synced record can have */
    private static final int MIN_SYNC_TIME = 946656000;

    protected int mHandle = 0;

    @Override
    public T checkHisItem(T item) {
        if (item.mTimeStamp < MIN_SYNC_TIME) {
            item.mTimeStamp = -1;
        }
        return item;
    }

    @Override
    public int getBgColor(T item) {
        return ThemeManager.getColor(R.color.comm_main);
    }

    @Override
    public HisRecordLvItemData parseHisItemLv(T item) {
        HisRecordLvItemData data = new HisRecordLvItemData(item.mTimeStamp);
        data.itemTypeDesc = ThemeManager.getString(R.string.hsry_desc_inspect);
        data.itemDesc = new SpannableString(parseHisItemDesc(item));
        data.setColorType(HisRecordLvItemData.DrawableColor.BLUE);
        return data;
    }
}
