/*
 * Its package-private constructor means outside code gets instances only through
 * SimpleAdapterHelper.dragAdapter().
 */
package com.galmevo.view.recyview;

import android.support.annotation.NonNull;

/**
 * 支持拖拽排序与滑动删除的列表 adapter，由 {@link SimpleAdapterHelper#dragAdapter()} 创建。
 */
public class SimpleDragAdapter extends SimpleExpandableDragAdapter {

    SimpleDragAdapter(@NonNull BaseHolderFactory factory) {
        super(factory);
    }
}
