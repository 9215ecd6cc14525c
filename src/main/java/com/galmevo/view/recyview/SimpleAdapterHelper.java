/*
 * Static factories that pair each new adapter with its own BaseHolderFactory.
 */
package com.galmevo.view.recyview;

/**
 * 创建常用列表 adapter
 */
public final class SimpleAdapterHelper {

    private SimpleAdapterHelper() {
    }

    /**
     * @return 新的列表 adapter
     */
    public static BaseRecyclerAdapter recyclerAdapter() {
        // A fresh factory per adapter keeps viewType numbering separate, while the constructor
        // cache stays shared.
        return new BaseRecyclerAdapter(new BaseHolderFactory());
    }

    /**
     * @return 新的列表 adapter，列表中的分组数据可以展开、收起
     */
    public static BaseExpandableAdapter recyclerExpandableAdapter() {
        return new BaseExpandableAdapter(new BaseHolderFactory());
    }

    /**
     * @return 新的支持拖拽排序与滑动删除的 adapter，长按拖拽和滑动删除默认开启
     */
    public static SimpleDragAdapter dragAdapter() {
        return new SimpleDragAdapter(new BaseHolderFactory());
    }
}
