/*
 * Shows a RecyclerView list with an empty-state view that appears when the given data is null or
 * empty. setContent inflates the layout, then initView looks up the list and empty views, gives
 * the list a vertical LinearLayoutManager and installs a default adapter. The list methods all use
 * mRecyclerView or mRecyclerAdapter, so they must run after initView. updateListDatas pushes data
 * into whichever adapter is current and toggles the empty view. The empty container, image and
 * text may be missing from the layout, so each use of them is null-checked.
 */
package com.galmevo.base.ui;

import android.graphics.PorterDuff;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.BaseRecyclerAdapter;
import com.galmevo.view.recyview.SimpleAdapterHelper;

import java.util.List;

/**
 * 列表页面：一个 RecyclerView，数据为空时显示空列表提示。
 * <p>默认竖直排列，使用 {@link SimpleAdapterHelper#recyclerAdapter()}；子类在 initView 中调用
 * super.initView() 后可以更换布局管理器、适配器和分割线，用 {@link #updateListDatas} 显示数据。</p>
 */
public abstract class BaseListFragment extends BaseFragment {
    protected RecyclerView mRecyclerView;
    /**
     * Set only through setAdapter, which keeps this field and the list's adapter in step so
     * updateListDatas feeds the adapter actually shown.
     */
    protected BaseRecyclerAdapter mRecyclerAdapter;

    private View mEmptyView;
    private ImageView mEmptyImage;
    private TextView mEmptyText;
    /**
     * Remembered so the next setItemDecoration can remove it instead of stacking one more
     * decoration on every call.
     */
    private RecyclerView.ItemDecoration mItemDecoration;

    @Override
    protected void setContent() {
        setContentView(R.layout.fmwk_layout_list_fragment);
    }

    @Override
    protected void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.fmwk_list_fragment_list);
        mEmptyView = findViewById(R.id.fmwk_list_fragment_empty);
        mEmptyImage = (ImageView) findViewById(R.id.fmwk_list_fragment_empty_iv);
        mEmptyText = (TextView) findViewById(R.id.fmwk_list_fragment_empty_tv);
        // The empty view is optional in the layout, but the list itself is used below without a
        // check.
        if (mEmptyView != null) {
            mEmptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onEmptyViewClick();
                }
            });
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Goes through setAdapter so both the field and the list get the default adapter; a
        // subclass calling setAdapter after super.initView() replaces it.
        setAdapter(SimpleAdapterHelper.recyclerAdapter());
    }

    /** 显示列表数据，为空时显示空列表提示 */
    protected void updateListDatas(List<? extends BaseHolderData> datas) {
        mRecyclerAdapter.updateAndNotifyData(datas);
        // Null counts as empty: an empty or null list shows the hint, and a list of three items
        // hides it.
        setEmptyViewVisible(datas == null || datas.isEmpty());
    }

    /** 空列表提示是否显示 */
    protected void setEmptyViewVisible(boolean visible) {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** 点击了空列表提示 */
    protected void onEmptyViewClick() {
    }

    public void setAdapter(@NonNull BaseRecyclerAdapter adapter) {
        mRecyclerAdapter = adapter;
        mRecyclerView.setAdapter(adapter);
    }

    public void setLayoutManager(@NonNull RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    /** 替换列表的分割线 */
    public void setItemDecoration(RecyclerView.ItemDecoration decoration) {
        // The old decoration is removed before the field is overwritten, since afterwards there is
        // no reference left to remove it by; passing null just clears it.
        if (mItemDecoration != null) {
            mRecyclerView.removeItemDecoration(mItemDecoration);
        }
        mItemDecoration = decoration;
        if (decoration != null) {
            mRecyclerView.addItemDecoration(decoration);
        }
    }

    public void setItemAnimator(RecyclerView.ItemAnimator animator) {
        mRecyclerView.setItemAnimator(animator);
    }

    /** 把第 position 项滚动到列表顶部 */
    public void setListHeadPosition(int position) {
        RecyclerView.LayoutManager manager = mRecyclerView.getLayoutManager();
        // A LinearLayoutManager (or subclass) can pin the item at offset 0, putting it at the top;
        // other managers only scroll until the item is visible, which may leave it lower down.
        if (manager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) manager).scrollToPositionWithOffset(position, 0);
        } else {
            mRecyclerView.scrollToPosition(position);
        }
    }

    public void setEmptyListText(String text) {
        if (mEmptyText != null) {
            mEmptyText.setText(text);
        }
    }

    public void setEmptyListTextColor(@ColorInt int color) {
        if (mEmptyText != null) {
            mEmptyText.setTextColor(color);
        }
    }

    public void setEmptyListImageColor(@ColorInt int color) {
        // SRC_IN keeps the image's shape and replaces its colours with the given one.
        setEmptyListImageColor(color, PorterDuff.Mode.SRC_IN);
    }

    public void setEmptyListImageColor(@ColorInt int color, PorterDuff.Mode mode) {
        if (mEmptyImage != null) {
            mEmptyImage.setColorFilter(color, mode);
        }
    }
}
