/*
 * Shows a device's time-granularity history narrowed to one filter type. initDatas takes the
 * parser and history ui registered for the handle, falls back to the device's own, and requires
 * the parser to be an IHisRecdFilter. It then collects each type from 0 to 127 that has a
 * non-empty title not seen before. Picking a title, from the theme's own views or the default pop
 * menu, sets mFilterType and rebuilds the list from all kept records through the theme's
 * parseFilterData2UI.
 */
package com.galmevo.history.ui;

import android.view.View;
import android.widget.TextView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.history.HistoryRecordDev;
import com.galmevo.history.R;
import com.galmevo.history.TmGHistoryRecordDev;
import com.galmevo.history.api.DefaultFilterHisRecdDataUI;
import com.galmevo.history.api.HomeFilterHisRecdDataUI;
import com.galmevo.history.api.IHisRecdFilter;
import com.galmevo.history.data.ClibTmGHisRecdItem;
import com.galmevo.history.theme.HisRecdThemeProvider;
import com.galmevo.view.dialog.popmenu.PopMenu;
import com.galmevo.view.dialog.popmenu.PopMenuItem;
import com.galmevo.view.dialog.popmenu.PopMenuItemClickListener;
import com.galmevo.view.recyview.SimpleAdapterHelper;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A device's time-granularity history list that can be narrowed to one filter. The filters are
 * the ones the device's parser names (filter 0 shows everything).
 */
public class CommFilterableHisRecdFragment extends BaseThemeHisRecdFragment<ClibTmGHisRecdItem> {
    /** filter types looked for: a record category is a byte */
    private static final int MAX_FILTER_TYPE = 127;

    /**
     * The parser cast to its filter interface; it is set only when initDatas gets past its checks.
     */
    protected IHisRecdFilter<ClibTmGHisRecdItem> mHisRecdFilter = null;
    /** the filters the device has, and their names */
    protected final List<Integer> mFilterTypes = new ArrayList<>();
    protected final List<String> mFilterTitles = new ArrayList<>();
    /**
     * Selected filter type, starting at 0; its title shows only if it is one of mFilterTypes.
     */
    protected int mFilterType = 0;

    private TextView mTxtFilter = null;

    private final View.OnClickListener mFilterClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Theme views carry the filter title as their tag; a view with any other tag is
            // ignored.
            if (v.getTag() instanceof String) {
                selectFilter((String) v.getTag());
            }
        }
    };

    @Override
    protected void initField() {
        mRecdDatUI = HisRecdThemeProvider.getProvider().getFilterHisRecdDataUI();
        // Falls back to the default filter look when the theme provides none.
        if (mRecdDatUI == null) {
            mRecdDatUI = new DefaultFilterHisRecdDataUI();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected boolean initDatas() {
        BaseDev dev = initTitleAndRegistered();
        // Device accessors only fill what the handle's registration left null, so a registered
        // parser or ui takes precedence.
        if (dev instanceof TmGHistoryRecordDev) {
            if (mHisRecdParser == null) {
                mHisRecdParser = ((TmGHistoryRecordDev) dev).getHisRecdItemParser();
            }
            if (mHisRecdUI == null) {
                mHisRecdUI = ((TmGHistoryRecordDev) dev).getHisRecdUiInterface();
            }
        } else if (dev instanceof HistoryRecordDev) {
            if (mHisRecdParser == null) {
                mHisRecdParser = ((HistoryRecordDev) dev).getHisRecdItemParser();
            }
            if (mHisRecdUI == null) {
                mHisRecdUI = ((HistoryRecordDev) dev).getHisRecdUiInterface();
            }
        }
        // Returns false when the parser cannot filter or there is no history ui, before any filter
        // list is built.
        if (!(mHisRecdParser instanceof IHisRecdFilter) || mHisRecdUI == null) {
            return false;
        }
        mHisRecdFilter = (IHisRecdFilter<ClibTmGHisRecdItem>) mHisRecdParser;
        // Clearing keeps the lists from growing if initDatas runs more than once.
        mFilterTypes.clear();
        mFilterTitles.clear();
        // Every byte-sized type is asked for a title; an empty title or one equal to an earlier
        // title is skipped, so types sharing a title show as one entry under the lower type.
        // Example: titles 0 "All", 1 "Temp", 2 "", 3 "Temp" give types [0, 1] and titles ["All",
        // "Temp"].
        for (int type = 0; type <= MAX_FILTER_TYPE; type++) {
            String title = mHisRecdFilter.getItemDesc(type);
            if (!SysUtils.Text.isEmpty(title) && !mFilterTitles.contains(title)) {
                mFilterTypes.add(type);
                mFilterTitles.add(title);
            }
        }
        return true;
    }

    @Override
    protected void initView() {
        super.initView();
        setAdapter(SimpleAdapterHelper.recyclerExpandableAdapter());
        // The home look shows the titles itself, so it gets them before handExtraView wires
        // mFilterClick.
        if (mRecdDatUI instanceof HomeFilterHisRecdDataUI) {
            ((HomeFilterHisRecdDataUI) mRecdDatUI).setFilterItem(mFilterTitles);
        }
        mRecdDatUI.handExtraView(mRootView, mFilterClick);
        // the default look picks the filter from a menu
        mTxtFilter = (TextView) findViewById(R.id.hsry_filter_current);
        // Only layouts with this view get the menu; without it the current title is never shown.
        if (mTxtFilter != null) {
            setOnClickListener(mTxtFilter);
            showFilterTitle();
        }
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        // The menu needs an activity, which is null while the fragment is detached.
        if (v == mTxtFilter && getActivity() != null) {
            PopMenu menu = new PopMenu(getActivity());
            for (String title : mFilterTitles) {
                // Each entry carries only its title; selectFilter maps the title back to its type.
                menu.addItem(new PopMenuItem(0, title));
            }
            menu.setOnItemClickListener(new PopMenuItemClickListener() {
                @Override
                public void onItemClick(String title) {
                    selectFilter(title);
                }
            });
            menu.show(v);
        }
    }

    /**
     * Shows only the records of the filter of that name.
     */
    protected void selectFilter(String title) {
        // Titles are unique, so indexOf finds the single matching type; an unknown title changes
        // nothing.
        int index = mFilterTitles.indexOf(title);
        if (index >= 0) {
            mFilterType = mFilterTypes.get(index);
            showFilterTitle();
            refreshPageUi();
        }
    }

    private void showFilterTitle() {
        // Looks up by type, not by position; if the selected type has no title the text is left as
        // it was.
        int index = mFilterTypes.indexOf(mFilterType);
        if (mTxtFilter != null && index >= 0) {
            mTxtFilter.setText(mFilterTitles.get(index));
        }
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        // Filtering runs on every refresh over the full record set, so switching filter starts no
        // new query.
        updateListDatas(mRecdDatUI.parseFilterData2UI(mHisRecdFilter, mHisRecdParser,
                mHisRecdUI.getAllHisItems(), mFilterType));
    }
}
