/*
 * Carries the time-granularity history summary and the records of its last query; the no-argument
 * constructor fixes the kind as TMG.
 */
package com.galmevo.history.data;

import com.galmevo.history.api.BaseHisRecdInfo;

/**
 * Time-granularity history summary with the records of the last query.
 */
public class ClibTmGHisRecdInfo extends BaseHisRecdInfo<ClibTmGHisRecdItem> {
    public ClibTmGHisRecdItem[] mItems = null;

    public ClibTmGHisRecdInfo() {
        super(HisRecdDataType.TMG);
    }

    public static String[] memberSequence() {
        // Each name must match a field name exactly, so renaming a field needs this list changed
        // too.
        return new String[]{"mCurrentIndex", "mMaxCount", "mItems"};
    }

    @Override
    public ClibTmGHisRecdItem[] getItems() {
        return mItems;
    }
}
