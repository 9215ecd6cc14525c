/*
 * A ViewPager whose swipe handling can be turned off with one flag, while page changes made from
 * code keep working.
 */
package com.galmevo.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以禁止手势左右滑动的 ViewPager; 禁止后仍可通过 setCurrentItem 切换页面.
 */
public class ScrollViewPager extends ViewPager {
    /** 是否允许手势滑动, 默认允许 */
    private boolean mScrollable = true;

    public ScrollViewPager(Context context) {
        super(context);
    }

    public ScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置是否允许手势滑动切换页面
     */
    public void setScrollable(boolean scrollable) {
        mScrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled, ViewPager never sees the event, so it neither intercepts its children's
        // touches nor starts a drag.
        return mScrollable && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returns false when disabled, leaving the touch unconsumed.
        return mScrollable && super.onTouchEvent(ev);
    }
}
