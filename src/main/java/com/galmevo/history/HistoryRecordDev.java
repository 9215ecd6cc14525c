package com.galmevo.history;

import android.content.Context;

import com.galmevo.history.api.BaseHisRecdItem;
import com.galmevo.history.api.IHisRecdParser;
import com.galmevo.history.api.IHisRecdUI;

/**
 * A device with a history record list.
 */
public interface HistoryRecordDev<T extends BaseHisRecdItem> extends HisRecdDev {

    boolean isSupportHisRecd();

    /**
     * Opens the page of the device's history.
     *
     * @param item the record picked, null for none
     */
    boolean gotoHisRecdPage(Context context, T item);

    IHisRecdUI<T> getHisRecdUiInterface();

    IHisRecdParser<T> getHisRecdItemParser();

    /** Class of the records, which names their table */
    Class<T> getHisItemClass();
}
