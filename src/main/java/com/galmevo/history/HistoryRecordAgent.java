/*
 * Keeps one process-wide registry that maps device handles to history-record UI objects and parser
 * objects, held in two SparseArrays. Callers register per handle, look entries up, and start or
 * stop queries through the registered UI. clearHisItems also deletes a device's stored history.
 * Only creating the instance is synchronized; the maps themselves have no locking.
 */
package com.galmevo.history;

import android.support.annotation.NonNull;
import android.util.SparseArray;

import com.galmevo.base.api.BaseDev;
import com.galmevo.history.api.BaseHisRecdItem;
import com.galmevo.history.api.IHisRecdParser;
import com.galmevo.history.api.IHisRecdUI;
import com.galmevo.history.api.impl.DeleteDevHisRecdTmGCurveUI;
import com.galmevo.history.api.impl.DeleteDevHisRecdUI;

public final class HistoryRecordAgent {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile HistoryRecordAgent sInstance;

    private SparseArray<IHisRecdUI> mHisRecdUIMaps;
    private SparseArray<IHisRecdParser> mHisRecdParserMaps;

    private HistoryRecordAgent() {
        mHisRecdUIMaps = new SparseArray<>();
        mHisRecdParserMaps = new SparseArray<>();
    }

    public static HistoryRecordAgent getInstance() {
        if (sInstance == null) {
            synchronized (HistoryRecordAgent.class) {
                if (sInstance == null) {
                    sInstance = new HistoryRecordAgent();
                }
            }
        }
        return sInstance;
    }

    /**
     * put replaces any UI already registered for the same handle; the method always returns true.
     */
    public <T extends BaseHisRecdItem> boolean saveHisRecdUI(int handle, IHisRecdUI<T> hisRecdUI) {
        mHisRecdUIMaps.put(handle, hisRecdUI);
        return true;
    }
    
    public void removeHisRecdUI(int handle) {
        mHisRecdUIMaps.remove(handle);
    }
    
    public <T extends BaseHisRecdItem> boolean saveHisRecdParser(int handle, IHisRecdParser<T> parser) {
        mHisRecdParserMaps.put(handle, parser);
        return true;
    }

    /**
     * The element type is inferred by the caller without a check, so asking for the wrong type
     * fails only when the result is used.
     */
    public <T extends BaseHisRecdItem> IHisRecdUI<T> getHisRecdUI(int handle) {
        return mHisRecdUIMaps.get(handle);
    }

    public <T extends BaseHisRecdItem> IHisRecdParser<T> getHisRecdParser(int handle) {
        return mHisRecdParserMaps.get(handle);
    }

    /**
     * Queries are stopped before the maps are cleared, so no registered UI is left querying.
     */
    public void releaseAll() {
        stopAllQuery();
        mHisRecdUIMaps.clear();
        mHisRecdParserMaps.clear();
    }

    public boolean containHisRecdParser(int handle) {
        // indexOfKey is negative for a missing key, so a handle mapped to null still counts as
        // present.
        return mHisRecdParserMaps.indexOfKey(handle) >= 0;
    }

    public boolean containHisRecdUI(int handle) {
        return mHisRecdUIMaps.indexOfKey(handle) >= 0;
    }

    /**
     * Returns false when no UI is registered for the handle, otherwise whatever startForceQuery
     * reports.
     */
    public boolean startQuery(int handle) {
        IHisRecdUI hisRecdUI = mHisRecdUIMaps.get(handle);
        if (hisRecdUI != null) {
            return hisRecdUI.startForceQuery();
        }
        return false;
    }

    public boolean stopQuery(int handle) {
        IHisRecdUI hisRecdUI = mHisRecdUIMaps.get(handle);
        if (hisRecdUI != null) {
            return hisRecdUI.stopQuery();
        }
        return false;
    }

    public void stopAllQuery() {
        int size = mHisRecdUIMaps.size();
        for (int i = 0; i < size; i++) {
            IHisRecdUI value = mHisRecdUIMaps.valueAt(i);
            if (value != null) {
                value.stopQuery();
            }
        }
    }

    /**
     * A HistoryRecordDev has its UI entry dropped and its items cleared, and that result is
     * returned. A TmGHistoryRecordDev also clears curve data, and only the curve result is
     * returned. Any other type, or any exception, yields false.
     */
    public boolean clearHisItems(@NonNull BaseDev dev) {
        try {
            if (dev instanceof HistoryRecordDev) {
                mHisRecdUIMaps.remove(dev.getHandle());
                DeleteDevHisRecdUI delete = new DeleteDevHisRecdUI<>(dev);
                return delete.clearHisItems();
            } else if (dev instanceof TmGHistoryRecordDev) {
                mHisRecdUIMaps.remove(dev.getHandle());
                DeleteDevHisRecdUI delete = new DeleteDevHisRecdUI<>(dev);
                delete.clearHisItems();

                DeleteDevHisRecdTmGCurveUI deleteDevHisRecdTmGCurveUI = new DeleteDevHisRecdTmGCurveUI(dev);
                return deleteDevHisRecdTmGCurveUI.clearHisItems();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
