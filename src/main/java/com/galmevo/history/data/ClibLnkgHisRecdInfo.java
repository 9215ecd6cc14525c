/*
 * Carries the linkage history summary and the records of its last query; the no-argument
 * constructor fixes the kind as LNKG.
 */
package com.galmevo.history.data;

import com.galmevo.history.api.BaseHisRecdInfo;

/**
 * Linkage history summary with the records of the last query.
 */
public class ClibLnkgHisRecdInfo extends BaseHisRecdInfo<ClibLnkgHisRecdItem> {
    public ClibLnkgHisRecdItem[] mItems = null;

    public ClibLnkgHisRecdInfo() {
        super(HisRecdDataType.LNKG);
    }

    public static String[] memberSequence() {
        // Each name must match a field name exactly, so renaming a field needs this list changed
        // too.
        return new String[]{"mCurrentIndex", "mMaxCount", "mItems"};
    }

    @Override
    public ClibLnkgHisRecdItem[] getItems() {
        return mItems;
    }
}
