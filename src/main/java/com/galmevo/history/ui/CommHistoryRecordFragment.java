package com.galmevo.history.ui;

import android.content.Context;
import android.support.annotation.NonNull;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.history.HistoryRecordAgent;
import com.galmevo.history.HistoryRecordDev;
import com.galmevo.history.R;
import com.galmevo.history.api.BaseHisRecdItem;
import com.galmevo.history.api.DefaultHisRecdDataUI;
import com.galmevo.history.api.IHisRecdDataUI;
import com.galmevo.history.event.HisRecdEventMapper;
import com.galmevo.history.theme.HisRecdThemeProvider;
import com.galmevo.view.recyview.SimpleAdapterHelper;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;

/**
 * A device's history list, records grouped by day in the look of the current theme.
 */
public class CommHistoryRecordFragment extends BaseHisRecdFragment<BaseHisRecdItem>
        implements KitEventHandler {
    /** how the list looks in the current theme */
    protected IHisRecdDataUI<BaseHisRecdItem> mRecdDatUI = null;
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
        BaseDev dev = getBaseDev();
        if (mShowTitle) {
            mCtrlBarHelper.setTitle(dev != null ? UiUtils.Dev.getDevShowName(dev)
                    : getStringSafely(R.string.bsvw_tab_history_record));
        }
        // what is registered for the handle comes first
        mHisRecdParser = HistoryRecordAgent.getInstance().getHisRecdParser(mHandle);
        mHisRecdUI = HistoryRecordAgent.getInstance().getHisRecdUI(mHandle);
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
    protected void setContent() {
        setContentView(mRecdDatUI.getLayoutId());
    }

    @Override
    protected void initView() {
        super.initView();
        setAdapter(SimpleAdapterHelper.recyclerExpandableAdapter());
        mRecdDatUI.handExtraView(mRootView, null);
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        onRegisterCareEvent();
        mHisRecdUI.clearUnReadCount();
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    /**
     * Registers for the history events of the page's device.
     */
    protected void onRegisterCareEvent() {
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 400, 499);
    }

    @Override
    public void onKitEventReceived(int eventId, int errType, int errSubType) {
        switch (eventId) {
            case HisRecdEventMapper.HRE_HISTORY_SUMMARY:
            case HisRecdEventMapper.HRE_HISTORY_UPDATE:
                refreshPageUi();
                break;
            default:
                break;
        }
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        updateListDatas(mRecdDatUI.parseFilterData2UI(null, mHisRecdParser,
                mHisRecdUI.getAllHisItems(), 0));
    }
}
