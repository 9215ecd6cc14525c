package com.galmevo.view.vpager;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.BaseRecyclerAdapter;
import com.galmevo.view.recyview.SimpleAdapterHelper;

import java.util.List;

/**
 * 创建一个带刷新列表的 View,
 * RecyclerView 被 attach 到窗口时调用 {@link #onRefreshList()}
 */
public abstract class BaseListViewPagerData implements ViewPagerDataInterface {

    /**
     * 布局文件的根 View
     */
    private RecyclerView mRootView;
    /**
     * 页面标题
     */
    private String mTitle;
    /**
     * RecyclerView 的 Adapter, 如果有子类需要可以扩展为 RecyclerView 的 Adapter
     */
    private BaseRecyclerAdapter mAdapter;

    /**
     * 构造方法
     * <p>
     * 如果需要自定义{@link RecyclerView.Adapter},
     * 在构造完本类对象后调用 {@link #setAdapter(BaseRecyclerAdapter)} 进行设置
     *
     * @param title 标题
     */
    public BaseListViewPagerData(String title) {
        this.mTitle = title;
        // onCreateView binds whatever adapter is current, so setAdapter must run before the first
        // onAttachToView.
        this.mAdapter = SimpleAdapterHelper.recyclerAdapter();
    }

    /**
     * @param parent {@link #onAttachToView(ViewGroup)}
     * @return 初始化好的 RecyclerView
     */
    private RecyclerView onCreateView(ViewGroup parent) {
        RecyclerView recyRootView = new RecyclerView(parent.getContext());
        recyRootView.setAdapter(mAdapter);

        // Runs after the adapter is set and before the attach listener is added.
        onInitRecyclerView(recyRootView);

        // RecyclerView attach 到窗口时刷新页面
        recyRootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Fires on every attach, not just the first, so the list is refreshed each time
                // the page is shown again.
                onRefreshList();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return recyRootView;
    }

    /**
     * 返回 RecyclerView 的 Adapter
     *
     * @return {@link RecyclerView.Adapter}
     */
    public final BaseRecyclerAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * 设置 {@link RecyclerView.Adapter}
     *
     * @param adapter {@link RecyclerView.Adapter}
     */
    public final void setAdapter(@NonNull BaseRecyclerAdapter adapter) {
        // Does not rebind a RecyclerView that was already created.
        this.mAdapter = adapter;
    }

    public final void updateAndNotifyData(@NonNull List<? extends BaseHolderData> datas) {
        mAdapter.updateAndNotifyData(datas);
    }

    /**
     * 填充的布局的第一个 RecyclerView
     *
     * @return {@link RecyclerView}
     */
    public final RecyclerView getRecyclerView() {
        // Null until the first onAttachToView.
        return mRootView;
    }

    /**
     * 在 {@link #onCreateView(ViewGroup)} 中设置完 Adapter 后执行该函数,
     * 可以在这里设置 {@link RecyclerView#setLayoutManager(RecyclerView.LayoutManager)} 等属性,
     * 默认使用 {@link LinearLayoutManager}
     *
     * @param rootView 新创建的 {@link RecyclerView}
     */
    public void onInitRecyclerView(@NonNull RecyclerView rootView) {
        rootView.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    public final boolean isAttachedToWindow() {
        // False before the first attach.
        return null != mRootView && mRootView.isAttachedToWindow();
    }

    // 判断传入的 View 是否为本页面的根 View
    @Override
    public boolean isThisView(@NonNull View view) {
        return view == mRootView;
    }

    @Override
    public void onAttachToView(@NonNull ViewGroup parent) {
        // 当 View 为 null 时创造新的布局
        if (null == mRootView) {
            // Created once and reused across detach and reattach, so the attach listener is
            // registered only once.
            mRootView = onCreateView(parent);
        }

        // addView throws if the view still has a parent, so onDetachedFromView must run before
        // attaching to another parent.
        parent.addView(mRootView);

        // 防止 RecyclerView 通过触摸获取焦点后自动滚动
        mRootView.setFocusableInTouchMode(false);
        mRootView.requestFocus();
    }

    @Override
    public void onDetachedFromView(@NonNull ViewGroup parent) {
        if (null != mRootView)
            parent.removeView(mRootView);
    }

    /**
     * 刷新页面回调函数
     * <p>
     * 在这里将 List 中需要显示的 Item 都存入 {@link RecyclerView} 的 {@link RecyclerView.Adapter} 中,
     * 例如通过 {@link #updateAndNotifyData(List)}
     */
    protected void onRefreshList() {
    }

}
