package com.galmevo.history.ui;

import android.content.Context;
import android.support.annotation.NonNull;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.history.HistoryRecordDev;
import com.galmevo.history.api.BaseHisRecdItem;
import com.galmevo.history.api.DefaultHisRecdDataUI;
import com.galmevo.history.theme.HisRecdThemeProvider;
import com.galmevo.view.recyview.SimpleAdapterHelper;

/**
 * A device's history list, records grouped by day in the look of the current theme.
 */
public class CommHistoryRecordFragment extends BaseThemeHisRecdFragment<BaseHisRecdItem> {
    /** the page lies on a background of its own (inside a tab page) */
    protected boolean mUseCustomBg = false;

    /**
     * Opens the history of the device.
     */
    public static void showThisPage(@NonNull Context context, int handle) {
        SimpleActivity.startFragment(context, CommHistoryRecordFragment.class, handle);
    }

    @Override
    protected void initField() {
        mRecdDatUI = HisRecdThemeProvider.getProvider().getHisRecdDataUI();
        if (mRecdDatUI == null) {
            mRecdDatUI = new DefaultHisRecdDataUI();
        }
        mUseCustomBg = isTabChildPage();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected boolean initDatas() {
        // what is registered for the handle comes first
        BaseDev dev = initTitleAndRegistered();
        if (dev instanceof HistoryRecordDev) {
            if (mHisRecdParser == null) {
                mHisRecdParser = ((HistoryRecordDev) dev).getHisRecdItemParser();
            }
            if (mHisRecdUI == null) {
                mHisRecdUI = ((HistoryRecordDev) dev).getHisRecdUiInterface();
            }
        }
        return mHisRecdParser != null && mHisRecdUI != null;
    }

    @Override
    protected void initView() {
        super.initView();
        setAdapter(SimpleAdapterHelper.recyclerExpandableAdapter());
        mRecdDatUI.handExtraView(mRootView, null);
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        updateListDatas(mRecdDatUI.parseFilterData2UI(null, mHisRecdParser,
                mHisRecdUI.getAllHisItems(), 0));
    }
}
