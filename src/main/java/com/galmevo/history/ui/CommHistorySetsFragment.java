/*
 * Lists each device that reports history support, with its show name, the parsed text of its
 * newest record and its unread count. The list is rebuilt from the current device set on each
 * history event received while the page shows, and a tap opens that device's history page.
 */
package com.galmevo.history.ui;

import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.history.HistoryRecordDev;
import com.galmevo.history.R;
import com.galmevo.history.api.BaseHisRecdItem;
import com.galmevo.history.api.IHisRecdParser;
import com.galmevo.history.api.IHisRecdUI;
import com.galmevo.history.event.HisRecdEventMapper;
import com.galmevo.view.recyview.data.SimpleNextData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The devices that keep a history, each with its newest record and how many are unread; a tap
 * opens the device's history.
 */
public class CommHistorySetsFragment extends BaseListFragment implements KitEventHandler {

    /**
     * extraObj is a HistoryRecordDev here because refreshPageUi adds only those.
     */
    private final IItemClickListener<SimpleNextData> mDevClick = new IItemClickListener<SimpleNextData>() {
        @Override
        @SuppressWarnings("unchecked")
        public void onItemClick(View view, SimpleNextData data) {
            ((HistoryRecordDev) data.extraObj).gotoHisRecdPage(getContext(), null);
        }
    };

    @Override
    protected void initField() {
        mCtrlBarHelper.setTitle(R.string.hsry_tab_history);
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // history of any device
        ShareData.sKitEventDispatcher.registerEvent(this, 0, HisRecdEventMapper.HRE_HISTORY_SUMMARY,
                HisRecdEventMapper.HRE_HISTORY_UPDATE + 1);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        // Unregistering on pause stops rebuilds while hidden; resume registers again.
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onKitEventReceived(int eventId, int errType, int errSubType) {
        // Every received event rebuilds the whole list, whatever its id.
        refreshPageUi();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void refreshPageUi() {
        super.refreshPageUi();
        List<SimpleNextData> datas = new ArrayList<>();
        for (BaseDev dev : UiShareData.sApiFactory.getDevs()) {
            // Devices that are not history devices, or report no support, are left out.
            if (!(dev instanceof HistoryRecordDev) || !((HistoryRecordDev) dev).isSupportHisRecd()) {
                continue;
            }
            HistoryRecordDev hisDev = (HistoryRecordDev) dev;
            IHisRecdUI<BaseHisRecdItem> ui = hisDev.getHisRecdUiInterface();
            IHisRecdParser<BaseHisRecdItem> parser = hisDev.getHisRecdItemParser();
            SimpleNextData data = new SimpleNextData();
            data.title = UiUtils.Dev.getDevShowName(dev);
            // Without a history ui or a newest record the row shows no description.
            BaseHisRecdItem last = ui != null ? ui.getLastHisItem() : null;
            if (last != null && parser != null) {
                // The flag is set on the kept item before checkHisItem, which may return another
                // item or null; null leaves the description empty.
                last.mFromHistorySet = true;
                last = parser.checkHisItem(last);
                data.desc = last != null ? parser.parseHisItemDesc(last) : null;
            }
            int unRead = ui != null ? ui.getUnReadCount() : 0;
            // A count of zero or less shows nothing instead of "0".
            data.rightDesc = unRead > 0 ? String.valueOf(unRead) : null;
            data.extraObj = dev;
            data.mItemClickListener = mDevClick;
            datas.add(data);
        }
        updateListDatas(datas);
    }
}
