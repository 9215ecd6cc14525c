/*
 * Gives a device that is being removed a history object built from its handle, sn and record
 * class, so its kept records can be reached through the inherited methods. Starting a query is
 * refused.
 */
package com.galmevo.history.api.impl;

import android.support.annotation.NonNull;

import com.galmevo.base.api.BaseDev;
import com.galmevo.history.HistoryRecordDev;
import com.galmevo.history.TmGHistoryRecordDev;
import com.galmevo.history.api.BaseHisRecdItem;
import com.galmevo.history.api.SuperHisRecdUI;

/**
 * The kept history of a device that is being deleted: it only clears it and never queries.
 */
public class DeleteDevHisRecdUI<T extends BaseHisRecdItem> extends SuperHisRecdUI<T> {

    public DeleteDevHisRecdUI(@NonNull BaseDev dev) {
        super(dev.getHandle(), DeleteDevHisRecdUI.<T>getItemClass(dev), dev.getSn());
    }

    @SuppressWarnings("unchecked")
    private static <T extends BaseHisRecdItem> Class<T> getItemClass(BaseDev dev) {
        // The record class comes from whichever history interface the device implements, checked
        // in this order; a device with neither gives null.
        if (dev instanceof HistoryRecordDev) {
            return ((HistoryRecordDev<T>) dev).getHisItemClass();
        } else if (dev instanceof TmGHistoryRecordDev) {
            return ((TmGHistoryRecordDev<T>) dev).getHisItemClass();
        }
        return null;
    }

    @Override
    public boolean startForceQuery() {
        // Returns false, so no query starts for a device that is going away.
        return false;
    }
}
