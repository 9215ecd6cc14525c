package com.galmevo.wuneng.data;

import com.galmevo.history.api.BaseHisRecdInfo;
import com.galmevo.history.data.HisRecdDataType;

/**
 * History summary of a plug with the records of the last query.
 */
public class ClibWunengHisRecdInfo extends BaseHisRecdInfo<ClibWunengHisRecdItem> {
    public ClibWunengHisRecdItem[] mItems = null;

    public ClibWunengHisRecdInfo() {
        super(HisRecdDataType.WUNENG);
    }

    public static String[] memberSequence() {
        return new String[]{"mCurrentIndex", "mMaxCount", "mItems"};
    }

    @Override
    public ClibWunengHisRecdItem[] getItems() {
        return mItems;
    }
}
