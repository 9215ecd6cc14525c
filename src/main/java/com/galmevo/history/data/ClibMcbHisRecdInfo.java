package com.galmevo.history.data;

import com.galmevo.history.api.BaseHisRecdInfo;

/**
 * History summary of a bus (macbee) device with the records of the last query.
 */
public class ClibMcbHisRecdInfo extends BaseHisRecdInfo<ClibMcbHisRecdItem> {
    public ClibMcbHisRecdItem[] mItems = null;

    public ClibMcbHisRecdInfo(HisRecdDataType dataType) {
        super(dataType);
    }

    public static String[] memberSequence() {
        return new String[]{"mCurrentIndex", "mMaxCount", "mItems"};
    }

    @Override
    public ClibMcbHisRecdItem[] getItems() {
        return mItems;
    }
}
