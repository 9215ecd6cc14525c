/*
 * LinearLayoutManager that, before each child is measured, sets the child's width (horizontal) or
 * height (vertical) to mPercent of the list's inner size, then runs the normal measurement with
 * that fixed size.
 */
package com.galmevo.view.recyview.layoutmanager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 线性布局，每个 item 沿布局方向占列表宽度（水平）或高度（垂直）的固定比例，例如 0.9f 时下一个 item 露出一部分。
 */
public class PercentLinearLayoutManager extends LinearLayoutManager {

    /** item 占列表可用宽度或高度的比例 */
    private final float mPercent;

    public PercentLinearLayoutManager(Context context, float percent) {
        super(context);
        mPercent = percent;
    }

    @Override
    public void measureChildWithMargins(View child, int widthUsed, int heightUsed) {
        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        if (getOrientation() == HORIZONTAL) {
            // For example, a width of 1000 with padding of 20 on each side and a percent of 0.9
            // gives (int)(960 × 0.9) = 864 px. This size overwrites whatever size the item's
            // layout declared.
            params.width = (int) ((getWidth() - getPaddingLeft() - getPaddingRight()) * mPercent);
        } else {
            params.height = (int) ((getHeight() - getPaddingTop() - getPaddingBottom()) * mPercent);
        }
        super.measureChildWithMargins(child, widthUsed, heightUsed);
    }
}
