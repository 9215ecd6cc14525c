/*
 * Opens the linkage history list and supplies the parser and row UI that the shared history-record
 * base class draws with. showThisPage packs a flag and the device handle into a Bundle for
 * SimpleActivity. initDatas then looks up a parser and a UI for that handle in HistoryRecordAgent,
 * and falls back to the ones the linkage community interface provides.
 */
package com.galmevo.lnkg.ui.history;

import android.content.Context;
import android.os.Bundle;

import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.history.HistoryRecordAgent;
import com.galmevo.history.HistoryRecordDev;
import com.galmevo.history.api.HomeHisRecdDataUI;
import com.galmevo.history.ui.CommHistoryRecordFragment;
import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.R;
import com.galmevo.lnkg.api.LnkgCmntyInterface;
import com.galmevo.wukit.ShareData;

/**
 * <p>联动历史记录界面</p>
 */
public class LinkageHistoryFragment extends CommHistoryRecordFragment {

    public static void showThisPage(Context context, int handle) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("bf.k.st", true);
        bundle.putInt("bf.k.handle", handle);
        SimpleActivity.startFragment(context, LinkageHistoryFragment.class, bundle);
    }

    @Override
    protected boolean initDatas() {
        LnkgCmntyInterface cmntyInterface = LnkgShareData.sLnkgApiFactory.getCmntyInterface();
        // Both fallbacks below cast to HistoryRecordDev, so without it the page has no source for
        // a parser or UI and reports failure at once.
        if (!(cmntyInterface instanceof HistoryRecordDev)) {
            return false;
        }
        if (mShowTitle) {
            // Title setup runs before the parser and UI lookups, so it still happens on a call
            // that later returns false.
            mCtrlBarHelper.setTitle(ThemeManager.getString(R.string.lnkg_hisrecd_title));
        } else if (mUseCustomBg) {
            setImmerseTitle(true);
        }

        if (mRecdDatUI instanceof HomeHisRecdDataUI) {
            // 如果这个记录界面是在主页事列展示界面，则需要设置固定的标题栏
            mCtrlBarHelper.setTitleBarNewStyle();
        }

        mHisRecdParser = HistoryRecordAgent.getInstance()
                .getHisRecdParser(mHandle);
        if (mHisRecdParser == null) {
            mHisRecdParser = ((HistoryRecordDev) cmntyInterface).getHisRecdItemParser();
        }
        mHisRecdUI = HistoryRecordAgent.getInstance().getHisRecdUI(mHandle);
        if (mHisRecdUI == null) {
            mHisRecdUI = ((HistoryRecordDev) cmntyInterface).getHisRecdUiInterface();
        }
        // Either lookup can still be null after its fallback; the page counts as ready only when
        // both exist.
        return mHisRecdParser != null && mHisRecdUI != null;
    }

    @Override
    protected void onRegisterCareEvent() {
        ShareData.sKitEventDispatcher.registerEvent(this, 0, 400, 499);
    }
}
