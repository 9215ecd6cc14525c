package com.galmevo.history;

import com.galmevo.history.api.BaseHisRecdItem;
import com.galmevo.history.api.IHisRecdParser;
import com.galmevo.history.api.IHisRecdUI;

/**
 * A device with time-granularity history: curves, and a record list.
 */
public interface TmGHistoryRecordDev<T extends BaseHisRecdItem> extends HisRecdDev {

    IHisRecdUI<T> getHisRecdUiInterface();

    IHisRecdParser<T> getHisRecdItemParser();

    /** Class of the records, which names their table */
    Class<T> getHisItemClass();
}
