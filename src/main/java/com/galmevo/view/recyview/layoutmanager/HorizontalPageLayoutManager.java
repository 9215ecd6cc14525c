/*
 * Lays items out in pages of mRows by mColumns cells, filled row by row, and scrolls them
 * horizontally through the single offset mOffsetX. A page is exactly the list's inner width.
 * onLayoutChildren and scrollHorizontallyBy both clamp the offset to [0, getMaxOffset()] and then
 * call fill. fill scraps every attached view, re-adds only the items whose cell overlaps the
 * visible width, and recycles what remains in scrap. The scroll offset, range and extent share
 * pixel units, so one extent equals one page.
 */
package com.galmevo.view.recyview.layoutmanager;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 水平分页的网格布局：每页 rows 行 columns 列，item 按行填满一页后进入下一页，一页宽度等于列表宽度。
 */
public class HorizontalPageLayoutManager extends RecyclerView.LayoutManager {

    private final int mRows;
    private final int mColumns;
    /** 水平滚动距离 */
    private int mOffsetX = 0;

    public HorizontalPageLayoutManager(int rows, int columns) {
        // Values below 1 become 1, so the page size used as a divisor in fill and getPageCount is
        // never zero.
        mRows = Math.max(1, rows);
        mColumns = Math.max(1, columns);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            mOffsetX = 0;
            return;
        }
        // This keeps the offset valid after items are removed or the width shrinks. For example,
        // with 3 pages of width 1000 the maximum is 2000; if only 2 pages remain, an offset of
        // 2000 is pulled back to 1000.
        mOffsetX = Math.min(mOffsetX, getMaxOffset());
        fill(recycler);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // For example, an offset of 900 with dx 300 and a maximum of 1000 gives a target of 1000
        // and a consumed value of 100. Returning less than dx tells RecyclerView that the edge was
        // reached.
        final int target = Math.max(0, Math.min(mOffsetX + dx, getMaxOffset()));
        final int consumed = target - mOffsetX;
        mOffsetX = target;
        fill(recycler);
        return consumed;
    }

    @Override
    public void scrollToPosition(int position) {
        if (position >= 0 && position < getItemCount()) {
            // This jumps to the start of the item's page. With 6 items per page, position 13 is on
            // page 2, so the offset becomes 2 × page width, capped at the maximum. requestLayout
            // then places the views.
            mOffsetX = Math.min(position / (mRows * mColumns) * getPageWidth(), getMaxOffset());
            requestLayout();
        }
    }

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        return mOffsetX;
    }

    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        return getPageCount() * getPageWidth();
    }

    @Override
    public int computeHorizontalScrollExtent(RecyclerView.State state) {
        return getPageWidth();
    }

    /**
     * 重新放置在可见范围内的 item
     */
    private void fill(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        final int pageWidth = getPageWidth();
        // Integer division: a width of 1000 with 3 columns gives 333 px cells, leaving 1 px
        // unused.
        final int itemWidth = pageWidth / mColumns;
        final int itemHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / mRows;
        final int pageSize = mRows * mColumns;
        final Rect insets = new Rect();
        // Every item is checked on each layout and scroll step, so the cost grows with the item
        // count.
        for (int i = 0; i < getItemCount(); i++) {
            final int page = i / pageSize;
            // For example, with 2 rows, 3 columns, a page width of 900 and an offset of 900, item
            // 7 is on page 1, column 1, so left = 900 + 300 − 900 = 300.
            final int left = page * pageWidth + (i % pageSize % mColumns) * itemWidth - mOffsetX;
            // Cells fully left or right of the visible width are skipped; cells that are partly
            // visible during a scroll are still laid out.
            if (left + itemWidth <= 0 || left >= pageWidth) {
                continue;
            }
            final int top = (i % pageSize / mColumns) * itemHeight;
            final View child = recycler.getViewForPosition(i);
            addView(child);
            calculateItemDecorationsForChild(child, insets);
            child.measure(
                    View.MeasureSpec.makeMeasureSpec(Math.max(0, itemWidth - insets.left - insets.right),
                            View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(Math.max(0, itemHeight - insets.top - insets.bottom),
                            View.MeasureSpec.EXACTLY));
            // 坐标包含分割线占用的空间
            layoutDecorated(child, getPaddingLeft() + left, getPaddingTop() + top,
                    getPaddingLeft() + left + itemWidth, getPaddingTop() + top + itemHeight);
        }
        // 不再可见的 item 回收
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            // The scrap list is copied because recycling a scrapped view removes it from that list
            // during the loop.
            recycler.recycleView(holder.itemView);
        }
    }

    private int getPageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int getPageCount() {
        final int pageSize = mRows * mColumns;
        // Ceiling division: 7 items with 6 per page give 2 pages.
        return (getItemCount() + pageSize - 1) / pageSize;
    }

    private int getMaxOffset() {
        // This is the left edge of the last page; it is 0 when there are one or zero pages.
        return Math.max(0, (getPageCount() - 1) * getPageWidth());
    }
}
