/*
 * Lists the keep-terms from the hsry_record_terms array and marks the one equal to the stored
 * term. Tapping a term stores it and rebuilds the list, so the mark moves to it.
 */
package com.galmevo.history.ui;

import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.history.R;
import com.galmevo.view.recyview.data.SimpleExpChildData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.ShareData;

import java.util.ArrayList;
import java.util.List;

/**
 * How many days history records are kept on the phone; older ones are deleted when a history is
 * read.
 */
public class CommHistorySettingFragment extends BaseListFragment {

    private final IItemClickListener<SimpleExpChildData> mTermClick = new IItemClickListener<SimpleExpChildData>() {
        @Override
        public void onItemClick(View view, SimpleExpChildData data) {
            // extraObj holds the day count boxed in refreshPageUi, so this cast matches.
            ShareData.sAppConfigHelper.setHistoryRecordTerm((Integer) data.extraObj);
            refreshPageUi();
        }
    };

    /**
     * Opens the page from another one.
     */
    public static void showThisPage(@NonNull BaseFragment page) {
        SimpleActivity.startFragment(page.getContext(), CommHistorySettingFragment.class);
    }

    @Override
    protected void initField() {
        mCtrlBarHelper.setTitle(R.string.hsry_setting_title);
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        // Read on every refresh so the mark follows the stored value.
        int term = ShareData.sAppConfigHelper.getHistoryRecordTerm();
        List<SimpleExpChildData> datas = new ArrayList<>();
        for (int days : ThemeManager.getResources().getIntArray(R.array.hsry_record_terms)) {
            SimpleExpChildData data = new SimpleExpChildData();
            data.title = ThemeManager.getString(R.string.hsry_setting_term, days);
            // When the stored term is not in the array, no entry is marked.
            data.selected = days == term;
            // Autoboxed to Integer; mTermClick unboxes it when the entry is tapped.
            data.extraObj = days;
            data.mItemClickListener = mTermClick;
            datas.add(data);
        }
        updateListDatas(datas);
    }
}
