package com.galmevo.history.api.impl;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.history.R;
import com.galmevo.history.data.ClibMcbHisRecdItem;

/**
 * Parser of bus (macbee) device records that a device's own parser falls back to: a record not
 * time-synced (before 2000) gets the time -1, and any record shows its type and value.
 */
public class CommMcbHisRecdParser extends BaseCommHisRecdParser<ClibMcbHisRecdItem> {

    /**
     * The device whose records are parsed.
     */
    public void setHandle(int handle) {
        mHandle = handle;
    }

    @Override
    public String parseHisItemDesc(ClibMcbHisRecdItem item) {
        return ThemeManager.getString(R.string.hsry_desc_record, item.mType, item.mValue);
    }
}
