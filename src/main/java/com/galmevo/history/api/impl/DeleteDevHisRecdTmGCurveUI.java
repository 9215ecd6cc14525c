package com.galmevo.history.api.impl;

import android.support.annotation.NonNull;

import com.galmevo.base.api.BaseDev;
import com.galmevo.history.api.BaseHisRecdTmGCurveUI;
import com.galmevo.history.storage.HisRecdCurveDBHelper;

/**
 * The kept curve records of a device that is being deleted: it only clears them.
 */
public class DeleteDevHisRecdTmGCurveUI extends BaseHisRecdTmGCurveUI {

    public DeleteDevHisRecdTmGCurveUI(@NonNull BaseDev dev) {
        super(dev);
    }

    @Override
    public boolean clearHisItems() {
        return new HisRecdCurveDBHelper(mBaseDev.getSn()).deleteAll();
    }
}
