package com.galmevo.history.api;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.view.recyview.BaseGroupHolderData;

import java.util.List;

/**
 * How a history page looks in a theme: its layout and its list, records grouped by day.
 */
public interface IHisRecdDataUI<T extends BaseHisRecdItem> {

    /** Layout of the page; its list has the id fmwk_list_fragment_list */
    @LayoutRes
    int getLayoutId();

    /**
     * Sets up the parts of the layout beyond the list; listener hears their clicks.
     */
    void handExtraView(View extraView, View.OnClickListener listener);

    @NonNull
    List<BaseGroupHolderData> parseFilterData2UI(IHisRecdFilter<T> filter, IHisRecdParser<T> parser,
                                                 List<T> historyRecord, int filterType);
}
