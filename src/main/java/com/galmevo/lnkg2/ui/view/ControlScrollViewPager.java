/*
 * A ViewPager that drops every scrollTo call while scrolling is switched off through setCanScroll;
 * it starts with scrolling on.
 */
package com.galmevo.lnkg2.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class ControlScrollViewPager extends ViewPager {

    public ControlScrollViewPager(Context context) {
        super(context);
    }

    public ControlScrollViewPager(Context context, AttributeSet
            attrs) {
        super(context, attrs);
    }

    private boolean mCanScroll = true;

    @Override
    public void scrollTo(int x, int y) {
        // When false, no scrollTo call moves the content offset, including the ones ViewPager
        // makes itself while dragging or settling.
        if (mCanScroll) {
            super.scrollTo(x, y);
        }
    }

    public void setCanScroll(boolean canScroll) {
        this.mCanScroll = canScroll;
    }
}
