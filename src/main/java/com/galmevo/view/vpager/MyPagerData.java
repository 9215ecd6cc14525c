package com.galmevo.view.vpager;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.SimpleGridSpan;

import java.util.List;

/**
 * A kind of {@link BaseListViewPagerData} , use {@link RecyclerView} as default
 *
 */
public class MyPagerData extends BaseListViewPagerData {

    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView.ItemAnimator mItemAnimator;

    public MyPagerData(String title) {
        this(title, null);
    }

    /**
     * 创建实例对象
     * @param title 标题
     * @param layoutManager 列表的 {@link RecyclerView.LayoutManager}, 为 null 时使用父类默认设定
     */
    public MyPagerData(String title, RecyclerView.LayoutManager layoutManager) {
        super(title);
        // Null keeps the base class's LinearLayoutManager.
        this.mLayoutManager = layoutManager;
    }


    @Override
    public void onInitRecyclerView(@NonNull RecyclerView rootView) {
        // This instance is set on the RecyclerView. A RecyclerView rejects a LayoutManager already
        // attached to another, so it must not be shared.
        if (mLayoutManager != null) {
            // 外部设定
            rootView.setLayoutManager(mLayoutManager);
        } else {
            // 父类默认设定
            super.onInitRecyclerView(rootView);
        }
        // Item animations are off unless setItemAnimator ran before the view was created; the
        // animator is applied only here.
        rootView.setItemAnimator(null != mItemAnimator ? mItemAnimator : null);
    }

    /**
     * 列表被呈现时不做自动刷新, 刷新通过调用 {@link #setPagerDatas(List)} 进行
     */
    @Override
    protected void onRefreshList() {

    }


    /**
     * 设置 Item 动画
     *
     * @param itemAnimator Item动画
     */
    public void setItemAnimator(RecyclerView.ItemAnimator itemAnimator) {
        mItemAnimator = itemAnimator;
    }

    /**
     * 刷新列表接口
     *
     * @param pagerDatas RecyclerView Item 的 Holder 的描述列表
     */
    public void setPagerDatas(List<? extends BaseHolderData> pagerDatas) {
        // With onRefreshList empty, the list changes only through this call.
        updateAndNotifyData(pagerDatas);
    }

    /**
     * 用于配合 {@link android.support.v7.widget.GridLayoutManager} ,
     * 在不返回viewType的情况下指定 Item 出现的列布局 {@link android.support.v7.widget.GridLayoutManager.SpanSizeLookup}
     * @param spanSize RecyclerView将此view视为的列数
     */
    public void setSpanSizeLookup(int spanSize) {
        // Has no effect with a null or linear layout manager. For StaggeredGridLayoutManager,
        // spanSize becomes the column count.
        if (mLayoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) mLayoutManager).setSpanSizeLookup(new SimpleGridSpan(getAdapter(), spanSize));
        } else if (mLayoutManager instanceof StaggeredGridLayoutManager) {
            ((StaggeredGridLayoutManager) mLayoutManager).setSpanCount(spanSize);
        }
    }
}
