package com.galmevo.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * A GridView that does not scroll by itself: it measures to the full height of all its rows, so it
 * can sit inside a list or scroll view that does the scrolling.
 */
public class CustomNoScrollGridView extends GridView {

    public CustomNoScrollGridView(Context context) {
        super(context);
    }

    public CustomNoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomNoScrollGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with the largest size a spec holds makes the grid lay out every row.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
