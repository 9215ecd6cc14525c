/*
 * A RecyclerView subclass that adds no behaviour of its own: each of its three constructors hands
 * its arguments straight to the matching RecyclerView constructor, so it can be built in code or
 * inflated from a layout.
 */
package com.galmevo.view.recyview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 列表页面使用的 RecyclerView
 */
public class SimpleRecyclerView extends RecyclerView {

    public SimpleRecyclerView(@NonNull Context context) {
        super(context);
    }

    public SimpleRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
