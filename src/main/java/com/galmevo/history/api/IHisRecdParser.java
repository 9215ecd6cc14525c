package com.galmevo.history.api;

import com.galmevo.history.data.HisRecordLvItemData;

/**
 * Turns a device's history records into what the pages show.
 */
public interface IHisRecdParser<T extends BaseHisRecdItem> {

    /**
     * @return the record to show (it may be mended), null to leave it out
     */
    T checkHisItem(T item);

    /** Colour of the record, as a colour value */
    int getBgColor(T item);

    /** One-line text of the record */
    String parseHisItemDesc(T item);

    /** List row of the record */
    HisRecordLvItemData parseHisItemLv(T item);
}
