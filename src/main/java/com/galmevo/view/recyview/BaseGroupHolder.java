/*
 * Routes a group row's click to the group's own mGroupClickListener when one is set; otherwise it
 * falls back to the base item click path, which in BaseExpandableAdapter toggles the group.
 */
package com.galmevo.view.recyview;

import android.support.annotation.NonNull;
import android.view.View;

/**
 * 分组行的 holder 基类。
 * <p>
 * 分组设置了 {@link BaseGroupHolderData#mGroupClickListener} 时，点击分组行交给它；否则交给分组的
 * {@link BaseHolderData#mItemClickListener}（{@link BaseExpandableAdapter} 用它展开、收起分组）。
 *
 * @param <T> 分组数据类型
 */
public abstract class BaseGroupHolder<T extends BaseGroupHolderData> extends BaseHolder<T> {

    /**
     * Reads the bound data when the click happens, so a recycled holder acts on its current group.
     */
    private final View.OnClickListener mGroupClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final T data = getBindData();
            if (data != null) {
                onItemClick(v, data);
            }
        }
    };

    public BaseGroupHolder(View itemView) {
        super(itemView);
    }

    /**
     * BaseHolder.onBindView calls this on every bind, so the choice follows each newly bound
     * group.
     */
    @Override
    protected View.OnClickListener getItemClickListener() {
        final T data = getBindData();
        if (data != null && data.mGroupClickListener != null) {
            return mGroupClick;
        }
        return super.getItemClickListener();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onItemClick(@NonNull View view, @NonNull T data) {
        // The group listener takes precedence; without it the base class calls mItemClickListener
        // if set.
        if (data.mGroupClickListener != null) {
            data.mGroupClickListener.onGroupItemClick(view, data);
        } else {
            super.onItemClick(view, data);
        }
    }

    /**
     * 分组已展开，子 item 已加入列表
     */
    public abstract void onGroupExpanded(T data);

    /**
     * 分组已收起，子 item 已移出列表
     */
    public abstract void onGroupCollapsed(T data);
}
