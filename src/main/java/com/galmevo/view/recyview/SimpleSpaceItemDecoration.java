/*
 * Gives every list item except the one at adapter position 0 a top gap of one themed dimension,
 * with the other sides at zero, so rows are spaced apart but the list starts flush.
 */
package com.galmevo.view.recyview;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galmevo.base.R;
import com.galmevo.base.ui.theme.ThemeManager;

/**
 * Spacing in a vertical list: 10dp above every item but the first.
 */
public class SimpleSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSpace;

    public SimpleSpaceItemDecoration() {
        mSpace = ThemeManager.getDimens(R.dimen.fmwk_dimen_10);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // getChildAdapterPosition returns RecyclerView.NO_POSITION (-1) for a view being removed,
        // so the > 0 test gives such a view no gap, the same as the first item.
        outRect.set(0, position > 0 ? mSpace : 0, 0, 0);
    }
}
