package com.galmevo.view.recyview;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.galmevo.base.R;
import com.galmevo.base.ui.theme.ThemeManager;

/**
 * Divider for grouped lists: a line, inset on the left, only between neighbouring items of one
 * group (the same holder class); none between groups.
 */
public class PaddingItemDecoration extends SimpleItemDecoration {

    public PaddingItemDecoration(@NonNull Context context) {
        super(context);
        setVerticalPadding(ThemeManager.getDimens(R.dimen.fmwk_dimen_16), 0);
    }

    @Override
    protected void drawChildLine(Canvas c, RecyclerView parent, int position) {
        // The line sits between this item and the next; none while the next one is not shown
        if (position + 1 >= parent.getChildCount()) {
            return;
        }
        RecyclerView.ViewHolder prevHolder = parent.getChildViewHolder(parent.getChildAt(position));
        RecyclerView.ViewHolder centerHolder = parent.getChildViewHolder(parent.getChildAt(position + 1));
        if (prevHolder instanceof BaseHolder && isSameHolder((BaseHolder<?>) prevHolder, centerHolder)) {
            super.drawChildLine(c, parent, position);
        }
    }

    /**
     * Whether two neighbouring items belong to one group
     *
     * @param prevHolder   the upper item
     * @param centerHolder the lower item
     * @return by default, holders of the same class form a group
     */
    protected boolean isSameHolder(BaseHolder<?> prevHolder, RecyclerView.ViewHolder centerHolder) {
        return centerHolder != null && prevHolder.getClass() == centerHolder.getClass();
    }
}
