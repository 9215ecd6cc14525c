package com.galmevo.view.recyview.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galmevo.base.R;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.ThemeManager;

/**
 * Grid lines between cells, none on the outer edge; a cell may take several spans ({@link
 * GridLayoutManager.SpanSizeLookup}).
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();
    private final int mLineSize;

    public GridItemDecoration() {
        mLineSize = ThemeManager.getDimens(R.dimen.fmwk_dimen_1);
        mPaint.setColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_theme_divide_line,
                ThemeManager.getColor(R.color.comm_black_20)));
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int itemCount = state.getItemCount();
        if (itemCount == 0) {
            return;
        }
        int lastRow = getRow(parent, itemCount - 1);
        int contentRight = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            // Vertical line unless the cell ends at the grid's right edge
            if (child.getRight() < contentRight - mLineSize) {
                c.drawRect(child.getRight() - mLineSize, child.getTop(), child.getRight(), child.getBottom(), mPaint);
            }
            // Horizontal line unless the cell is in the last row
            if (getRow(parent, position) < lastRow) {
                c.drawRect(child.getLeft(), child.getBottom() - mLineSize, child.getRight(), child.getBottom(), mPaint);
            }
        }
    }

    /**
     * Row of the item; one item a row outside a grid
     */
    private static int getRow(RecyclerView parent, int position) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) manager;
            return grid.getSpanSizeLookup().getSpanGroupIndex(position, grid.getSpanCount());
        }
        return position;
    }
}
