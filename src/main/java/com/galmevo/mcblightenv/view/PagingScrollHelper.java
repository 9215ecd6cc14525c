/*
 * Makes a horizontally scrolling RecyclerView stop on whole pages, each as wide as the list. When
 * scrolling becomes idle, it rounds the offset to the nearest page and smooth-scrolls the rest of
 * the way. If that page differs from the last one recorded, it reports the page to the listener.
 * The first page is 0.
 */
package com.galmevo.mcblightenv.view;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

/**
 * 让横向列表按整页滚动：松手后滚到最近的一页，页码变化时通知监听。每页为列表的宽度。
 */
public class PagingScrollHelper {
    private final RecyclerView mRecyclerView;
    private onPageChangeListener mListener;
    private int mPageIndex = 0;

    public interface onPageChangeListener {
        void onPageChange(int index);
    }

    public PagingScrollHelper(@NonNull RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                int width = recyclerView.getWidth();
                // Acts only when scrolling settles. A width of 0 before layout would make the page
                // division meaningless.
                if (newState != RecyclerView.SCROLL_STATE_IDLE || width <= 0) {
                    return;
                }
                int offset = recyclerView.computeHorizontalScrollOffset();
                // Example: width 1080 and offset 1700 give 1.57, which rounds to page 2, so the
                // list scrolls by 460.
                int page = Math.round(offset / (float) width);
                // The snap scroll ends in another idle state. The offset is exact by then, so no
                // further scroll happens and the same page is not reported again.
                if (offset != page * width) {
                    recyclerView.smoothScrollBy(page * width - offset, 0);
                }
                if (page != mPageIndex) {
                    mPageIndex = page;
                    if (mListener != null) {
                        mListener.onPageChange(page);
                    }
                }
            }
        });
    }

    public void setOnPageChangeListener(onPageChangeListener listener) {
        mListener = listener;
    }
}
