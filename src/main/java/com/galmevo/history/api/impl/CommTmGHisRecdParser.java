package com.galmevo.history.api.impl;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.history.R;
import com.galmevo.history.api.IHisRecdFilter;
import com.galmevo.history.data.ClibTmGHisRecdItem;

/**
 * Parser of time-granularity records that a device's own parser builds on: a record not
 * time-synced (before 2000) gets the time -1, and any record shows its category, kind and value.
 * The device's parser names its filters.
 */
public abstract class CommTmGHisRecdParser extends BaseCommHisRecdParser<ClibTmGHisRecdItem>
        implements IHisRecdFilter<ClibTmGHisRecdItem> {

    /**
     * @param handle the device whose records are parsed
     */
    public CommTmGHisRecdParser(int handle) {
        mHandle = handle;
    }

    @Override
    public String parseHisItemDesc(ClibTmGHisRecdItem item) {
        return ThemeManager.getString(R.string.hsry_desc_tmg_record, item.mHisRecdType, item.mType,
                item.mValue);
    }
}
