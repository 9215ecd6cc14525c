package com.galmevo.history.ui;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.history.HistoryRecordAgent;
import com.galmevo.history.R;
import com.galmevo.history.api.BaseHisRecdItem;
import com.galmevo.history.api.IHisRecdDataUI;
import com.galmevo.history.event.HisRecdEventMapper;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;

/**
 * A device's history list in the look of the current theme, shown again on each history event
 * while the page shows.
 */
abstract class BaseThemeHisRecdFragment<T extends BaseHisRecdItem> extends BaseHisRecdFragment<T>
        implements KitEventHandler {
    /** how the list looks in the current theme */
    protected IHisRecdDataUI<T> mRecdDatUI = null;

    /**
     * Shows the device's name as the title and takes the parser and history ui registered for
     * the handle.
     *
     * @return the page's device, null for none
     */
    @SuppressWarnings("unchecked")
    protected BaseDev initTitleAndRegistered() {
        BaseDev dev = getBaseDev();
        if (mShowTitle) {
            mCtrlBarHelper.setTitle(dev != null ? UiUtils.Dev.getDevShowName(dev)
                    : getStringSafely(R.string.bsvw_tab_history_record));
        }
        mHisRecdParser = HistoryRecordAgent.getInstance().getHisRecdParser(mHandle);
        mHisRecdUI = HistoryRecordAgent.getInstance().getHisRecdUI(mHandle);
        return dev;
    }

    @Override
    protected void setContent() {
        setContentView(mRecdDatUI.getLayoutId());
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
}
