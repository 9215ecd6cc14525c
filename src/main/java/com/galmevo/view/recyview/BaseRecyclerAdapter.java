/*
 * Holds a copy of the data list and hands view type lookup and holder creation to a
 * BaseHolderFactory. Each created holder gets a back-reference to this adapter, and binding passes
 * the data at that position to it. It also tracks the attached RecyclerView for subclasses.
 */
package com.galmevo.view.recyview;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示 {@link BaseHolderData} 列表的 adapter，每个数据由 {@link BaseHolderFactory} 创建的 holder 显示。
 */
@SuppressWarnings("rawtypes")
public class BaseRecyclerAdapter extends RecyclerView.Adapter<BaseHolder> {

    /** 列表中显示的数据，下标即 item 位置 */
    protected final List<BaseHolderData> mDatas = new ArrayList<>();

    private final BaseHolderFactory mFactory;
    private RecyclerView mAttachedRecycler = null;

    public BaseRecyclerAdapter(@NonNull BaseHolderFactory factory) {
        mFactory = factory;
    }

    /**
     * 替换列表数据（复制列表），不通知刷新
     */
    public void updateData(@Nullable List<? extends BaseHolderData> datas) {
        // Copying means later changes to the caller's list do not affect what is shown.
        mDatas.clear();
        if (datas != null) {
            mDatas.addAll(datas);
        }
    }

    /**
     * 替换列表数据（复制列表）并刷新整个列表
     */
    public void updateAndNotifyData(@Nullable List<? extends BaseHolderData> datas) {
        updateData(datas);
        // A full refresh; incremental notifications are left to subclasses such as
        // BaseExpandableAdapter.
        notifyDataSetChanged();
    }

    /**
     * @return 位置上的数据
     */
    public BaseHolderData getItemData(int position) {
        // An out-of-range position throws, as for any list access.
        return mDatas.get(position);
    }

    /**
     * @return 当前所在的 RecyclerView，未 attach 时为 null
     */
    @Nullable
    public final RecyclerView getAttachedRecycler() {
        return mAttachedRecycler;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The factory assigns a new viewType the first time it sees a (holder, layout) pair.
        return mFactory.getItemViewType(mDatas.get(position));
    }

    @NonNull
    @Override
    public BaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final BaseHolder holder = mFactory.createHolder(parent, viewType);
        // With this back-reference, BaseHolder.notifyDataChanged goes through notifyItemChanged
        // instead of rebinding directly.
        holder.mAdapter = this;
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, int position) {
        holder.onBindView(mDatas.get(position), position);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // BaseExpandableAdapter.toggleGroup uses this to find the group's holder.
        mAttachedRecycler = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Only the last attached RecyclerView is tracked, and only its detach clears it.
        if (mAttachedRecycler == recyclerView) {
            mAttachedRecycler = null;
        }
    }
}
