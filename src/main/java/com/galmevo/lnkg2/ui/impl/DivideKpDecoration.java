/*
 * Sets the spacing around each item in a horizontal RecyclerView list. Every item gets a fixed top
 * and bottom margin and a small gap on each side. The first item gets a wider left edge and the
 * last item a wider right edge.
 */
package com.galmevo.lnkg2.ui.impl;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.lnkg2.R;

public class DivideKpDecoration extends RecyclerView.ItemDecoration {
    private float mSpace;
    private int mMarginTb;
    public DivideKpDecoration(float space) {
        // Half of the given space is used as the outer edge width.
        mSpace = space / 2f;
        mMarginTb = ThemeManager.getDimens(R.dimen.fmwk_dimen_10);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int pos = parent.getChildLayoutPosition(view);
        // For example, a space of 40 gives an outer edge of 20 and inner gaps of round(20 / 4) = 5
        // pixels per side.
        int divideSpace = Math.round(mSpace / 4);

        outRect.bottom = outRect.top = mMarginTb;
        outRect.left = divideSpace;
        outRect.right = divideSpace;
        // A list with a single item is position 0, so only its left edge is widened.
        if (pos == 0) {
            outRect.left = (int) mSpace;
        } else if (pos == state.getItemCount() - 1) {
            outRect.right = (int) mSpace;
        }
    }
}
