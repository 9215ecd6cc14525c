package com.galmevo.history.ui;

import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.history.api.BaseHisRecdItem;
import com.galmevo.history.api.IHisRecdParser;
import com.galmevo.history.api.IHisRecdUI;

/**
 * A page showing a device's history. Subclasses set {@link #mHisRecdUI} and
 * {@link #mHisRecdParser} in initDatas; while the page shows, the device's new records are
 * fetched (HRE_HISTORY_UPDATE tells when they are kept).
 */
public abstract class BaseHisRecdFragment<T extends BaseHisRecdItem> extends BaseListFragment {
    protected IHisRecdUI<T> mHisRecdUI = null;
    protected IHisRecdParser<T> mHisRecdParser = null;

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        if (mHisRecdUI != null) {
            mHisRecdUI.startForceQuery();
        }
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        if (mHisRecdUI != null) {
            mHisRecdUI.stopQuery();
        }
    }
}
