/*
 * Shows a single-choice list page whose items and result listener are handed over through static
 * fields by showThisPage before the page is started. initView routes every item's clicks to this
 * fragment, and onItemClick moves the check mark from the first checked item to the clicked one.
 * onBackPressed passes the checked item to the listener and sets an OK result. onDestroyView
 * clears the listener, which lets showThisPage open the next picker.
 */
package com.galmevo.base.cmpg;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.R;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.impl.Default60DevSettingImpl;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.SimpleItemDecoration;
import com.galmevo.view.recyview.home.SimpleCheckEnhData;
import com.galmevo.view.recyview.impl.IItemClickListener;

import java.util.List;

/**
 * <p>
 * 单选选择页面
 */
public class CmpgDeviceSettingPickItemFragment extends BaseListFragment implements IItemClickListener {
    private static final int REQUEST_CODE_NORMAL = 68;

    /**
     * Filled by showThisPage and read by the page instance; it stays referenced after the page
     * closes until the next showThisPage call replaces it.
     */
    private static List<SimpleCheckEnhData> sShowingList;
    /**
     * Non-null while a picker page is open; showThisPage refuses to open another picker until
     * onDestroyView resets it.
     */
    private static Default60DevSettingImpl.OnCheckedItemListener sCheckListener;

    @Override
    protected void initField() {
    }

    @Override
    protected void initView() {
        super.initView();
        setBackgroundColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_bg_set, Color.WHITE));
        getBarHelper().setTitleBarNewStyle();
        // Every item reports its clicks back to onItemClick, which does the single-choice
        // bookkeeping.
        for (SimpleCheckEnhData data : sShowingList) {
            data.mItemClickListener = this;
        }
        SimpleItemDecoration decoration = new SimpleItemDecoration(getContext());
        decoration.setVerticalPadding(ThemeManager.getDimens(R.dimen.fmwk_dimen_16), 0);
        setItemDecoration(decoration);
        updateListDatas(sShowingList);
        setTitle(mExtra.getString("bf.k.title"));
    }

    @Override
    public boolean onBackPressed() {
        // The listener fires only when some item is checked; with nothing checked the result is
        // still RESULT_OK.
        SimpleCheckEnhData itemEnhData = findCheckItem();
        if (sCheckListener != null && itemEnhData != null) {
            sCheckListener.onChecked(itemEnhData);
        }
        setResult(Activity.RESULT_OK, null);
        return super.onBackPressed();
    }

    /**
     * Returns the first item whose checked flag is set, or null when the list is missing or
     * nothing is checked.
     */
    private SimpleCheckEnhData findCheckItem() {
        SimpleCheckEnhData itemEnhData = null;
        if (sShowingList != null) {
            for (SimpleCheckEnhData data : sShowingList) {
                if (data.checked) {
                    itemEnhData = data;
                    break;
                }
            }
        }
        return itemEnhData;
    }

    public static void showThisPage(@NonNull BaseFragment parent, String title,
            Default60DevSettingImpl.OnCheckedItemListener listener
            , List<SimpleCheckEnhData> data){
        // A call made while a picker is still open (listener still set) is ignored, as is one with
        // null data or a null listener.
        if (sCheckListener != null || data == null || listener == null) {
            return;
        }

        sCheckListener = listener;
        sShowingList = data;
        Bundle bundle = new Bundle();
        bundle.putString("bf.k.title", title);
        SimpleActivity.startFragmentForResult(parent, CmpgDeviceSettingPickItemFragment.class
                , bundle, REQUEST_CODE_NORMAL);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the listener re-enables showThisPage; if it stayed set, every later picker
        // request would be dropped.
        sCheckListener = null;
    }

    @Override
    public void onItemClick(View view, BaseHolderData baseHolderData) {
        SimpleCheckEnhData data = (SimpleCheckEnhData) baseHolderData;
        SimpleCheckEnhData checkEnhData = findCheckItem();
        if (data == checkEnhData) {
            // 一样的话, 就不需要重新刷新了
            return;
        }
        // Example: with A checked and B clicked, A is unchecked and redrawn, then B is checked and
        // redrawn.
        if (checkEnhData != null) {
            checkEnhData.checked = false;
            checkEnhData.notifyDataChanged();
        }
        data.checked = true;
        data.notifyDataChanged();
    }

    @Override
    protected boolean initDatas() {
        // Page setup goes ahead only when showThisPage has filled both static fields.
        return sCheckListener != null && sShowingList != null;
    }
}
