package com.galmevo.view.recyview;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;

/**
 * Grid span lookup: each item takes the spans its data asks for ({@link
 * BaseHolderData#getItemSpanSize(int)}).
 */
public class SimpleGridSpan extends GridLayoutManager.SpanSizeLookup {

    private final BaseRecyclerAdapter mAdapter;
    /** Span count of the grid, the same as the GridLayoutManager's */
    private final int mSpanCount;

    public SimpleGridSpan(@NonNull BaseRecyclerAdapter adapter, int spanCount) {
        mAdapter = adapter;
        mSpanCount = spanCount;
    }

    @Override
    public int getSpanSize(int position) {
        return mAdapter.getItemData(position).getItemSpanSize(mSpanCount);
    }
}
