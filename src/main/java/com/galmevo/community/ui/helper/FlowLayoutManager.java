/*
 * Places every adapter item in rows, left to right, and starts a new row when the next item would
 * overflow the inner width. The whole block scrolls vertically by a stored offset.
 * onLayoutChildren lays each item out at its unscrolled position, records the total height and
 * then shifts the children by the offset. scrollVerticallyBy keeps that offset inside the range
 * getMaxOffset gives.
 */
package com.galmevo.community.ui.helper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 流式布局：条目从左到右排列，一行放不下时换行，行内按 {@link #setGrivity(int)} 对齐；可竖直滚动。
 * 所有条目都会布局，适用于条目不多的列表（如标签）。
 */
public class FlowLayoutManager extends RecyclerView.LayoutManager {

    /** 行内的水平对齐方式 */
    private int mGravity = Gravity.LEFT;
    /** 当前竖直滚动的距离 */
    private int mVerticalOffset = 0;
    /** 全部内容的高度，含上下内边距 */
    private int mTotalHeight = 0;

    public FlowLayoutManager(Context context) {
    }

    /**
     * 设置行内的水平对齐方式，如 {@link Gravity#CENTER_HORIZONTAL}
     */
    public void setGrivity(int gravity) {
        mGravity = gravity;
        requestLayout();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Every layout scraps and re-adds all views, so nothing from the last pass survives except
        // the scroll offset.
        detachAndScrapAttachedViews(recycler);
        int count = getItemCount();
        if (count == 0) {
            mVerticalOffset = 0;
            mTotalHeight = 0;
            return;
        }

        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int top = getPaddingTop();
        int rowWidth = 0;
        int rowHeight = 0;
        List<View> row = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int viewWidth = getItemWidth(view);
            // 放不下则先排好当前行，再换行
            if (!row.isEmpty() && rowWidth + viewWidth > width) {
                // This runs only for a non-empty row, so an item wider than the row still lands on
                // a row of its own. With width 300 and items of 120, 120 and 100, the rows are
                // [120, 120] and [100], since 240 + 100 exceeds 300.
                layoutRow(row, top, rowWidth, width);
                top += rowHeight;
                row.clear();
                rowWidth = 0;
                rowHeight = 0;
            }
            row.add(view);
            rowWidth += viewWidth;
            rowHeight = Math.max(rowHeight, getItemHeight(view));
        }
        layoutRow(row, top, rowWidth, width);
        mTotalHeight = top + rowHeight + getPaddingBottom();

        // 内容变少时，滚动距离不能超过可滚动的范围
        mVerticalOffset = Math.max(0, Math.min(mVerticalOffset, getMaxOffset()));
        // Children were placed unscrolled, so shifting them up by the offset restores the scroll
        // position.
        offsetChildrenVertical(-mVerticalOffset);
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // With offset 100, max 150 and dy 80, the target is 150 and 50 is consumed; returning less
        // than dy tells RecyclerView the edge was reached.
        int target = Math.max(0, Math.min(mVerticalOffset + dy, getMaxOffset()));
        int consumed = target - mVerticalOffset;
        mVerticalOffset = target;
        offsetChildrenVertical(-consumed);
        return consumed;
    }

    private int getMaxOffset() {
        // When the content is shorter than the view, the range is zero and nothing scrolls.
        return Math.max(0, mTotalHeight - getHeight());
    }

    private int getItemWidth(View view) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        return getDecoratedMeasuredWidth(view) + params.leftMargin + params.rightMargin;
    }

    private int getItemHeight(View view) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        return getDecoratedMeasuredHeight(view) + params.topMargin + params.bottomMargin;
    }

    /**
     * 按对齐方式排一行
     */
    private void layoutRow(List<View> row, int top, int rowWidth, int width) {
        // START and END are resolved against the layout direction and only the horizontal part is
        // kept; anything other than center or right stays left-aligned.
        int gravity = Gravity.getAbsoluteGravity(mGravity, getLayoutDirection())
                & Gravity.HORIZONTAL_GRAVITY_MASK;
        int left = getPaddingLeft();
        if (gravity == Gravity.CENTER_HORIZONTAL) {
            // Centering splits the spare space, so a 240-wide row in 300 starts 30 past the left
            // padding; a row wider than the space gets no negative shift.
            left += Math.max(0, (width - rowWidth) / 2);
        } else if (gravity == Gravity.RIGHT) {
            left += Math.max(0, width - rowWidth);
        }
        for (View view : row) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            // Each item's margins sit inside its slot, and the cursor advances by the item's full
            // width including margins.
            int childLeft = left + params.leftMargin;
            int childTop = top + params.topMargin;
            layoutDecorated(view, childLeft, childTop,
                    childLeft + getDecoratedMeasuredWidth(view),
                    childTop + getDecoratedMeasuredHeight(view));
            left += getItemWidth(view);
        }
    }
}
