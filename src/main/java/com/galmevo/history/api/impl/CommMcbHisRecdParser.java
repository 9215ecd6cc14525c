package com.galmevo.history.api.impl;

import android.text.SpannableString;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.history.R;
import com.galmevo.history.api.IHisRecdParser;
import com.galmevo.history.data.ClibMcbHisRecdItem;
import com.galmevo.history.data.HisRecordLvItemData;

/**
 * Parser of bus (macbee) device records that a device's own parser falls back to: a record not
 * time-synced (before 2000) gets the time -1, and any record shows its type and value.
 */
public class CommMcbHisRecdParser implements IHisRecdParser<ClibMcbHisRecdItem> {
    /** 2000-01-01, the earliest time a synced record can have */
    private static final int MIN_SYNC_TIME = 946656000;

    protected int mHandle = 0;

    /**
     * The device whose records are parsed.
     */
    public void setHandle(int handle) {
        mHandle = handle;
    }

    @Override
    public ClibMcbHisRecdItem checkHisItem(ClibMcbHisRecdItem item) {
        if (item.mTimeStamp < MIN_SYNC_TIME) {
            item.mTimeStamp = -1;
        }
        return item;
    }

    @Override
    public int getBgColor(ClibMcbHisRecdItem item) {
        return ThemeManager.getColor(R.color.comm_main);
    }

    @Override
    public String parseHisItemDesc(ClibMcbHisRecdItem item) {
        return ThemeManager.getString(R.string.hsry_desc_record, item.mType, item.mValue);
    }

    @Override
    public HisRecordLvItemData parseHisItemLv(ClibMcbHisRecdItem item) {
        HisRecordLvItemData data = new HisRecordLvItemData(item.mTimeStamp);
        data.itemTypeDesc = ThemeManager.getString(R.string.hsry_desc_inspect);
        data.itemDesc = new SpannableString(parseHisItemDesc(item));
        data.setColorType(HisRecordLvItemData.DrawableColor.BLUE);
        return data;
    }
}
