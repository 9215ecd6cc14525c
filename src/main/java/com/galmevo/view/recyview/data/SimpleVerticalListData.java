/*
 * Describes a row that embeds a vertical RecyclerView of child items inside a ShadowLayout card.
 * SimpleVerticalListData collects children through addChildData or setGroupList and holds
 * background, shadow, margin and decoration options. buildCommShadowData presets a themed
 * background and a padded SimpleItemDecoration. SimpleVerticalListHolder builds the inner list and
 * adapter once. On each bind it passes the child list to the adapter, replaces the decoration and
 * background, and applies shadow values only when they are set.
 */
package com.galmevo.view.recyview.data;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galmevo.base.R;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.BaseRecyclerAdapter;
import com.galmevo.view.recyview.SimpleAdapterHelper;
import com.galmevo.view.recyview.SimpleItemDecoration;
import com.galmevo.view.widget.ShadowLayout;
import com.galmevo.wukit.ShareData;

import java.util.ArrayList;
import java.util.List;

/**
 * 简单的垂直列表布局数据封装
 *
 */
public class SimpleVerticalListData extends BaseHolderData {

    public SimpleVerticalListData() {
    }

    /** 子 item 列表 */
    public List<BaseHolderData> mGroupList = null;

    /** 背景颜色 */
    public int mBackgroundColor;
    /** 背景 drawable，如果有该字段，则优先显示该背景，否则显示 {@link #mBackgroundColor} */
    public Drawable mBackgroundDrawable;
    /** 列表阴影颜色，为 0 时使用主题颜色 */
    public int mShadowColor;
    /** 阴影半径，单位像素 */
    public int mShadowRadius;
    /** ItemDecoration */
    public RecyclerView.ItemDecoration mItemDecoration;

    /** 列表水平方向两边的 margin */
    public int mHorMargin = 0;
    /** 列表垂直方向上下边的 margin */
    public int mVerMargin = 0;

    @Override
    public int getLayoutId() {
        return R.layout.bsvw_recv_item_simple_vertical_list;
    }

    /**
     * Creates the list lazily and ignores null children; returns this for chaining, e.g.
     * data.addChildData(a).addChildData(b) gives a list of two.
     */
    public SimpleVerticalListData addChildData(BaseHolderData childData) {
        if (mGroupList == null) {
            mGroupList = new ArrayList<>();
        }
        if (childData != null) {
            mGroupList.add(childData);
        }
        return this;
    }

    /**
     * Copies the given list, so later changes to the caller's list do not reach this data; null
     * yields an empty list rather than null.
     */
    public void setGroupList(List<BaseHolderData> groupList) {
        if (groupList == null) {
            mGroupList = new ArrayList<>(0);
        } else {
            mGroupList = new ArrayList<>(groupList);
        }
    }

    public static SimpleVerticalListData buildCommShadowData() {
        SimpleVerticalListData data = new SimpleVerticalListData();
        // Background comes from the theme with a fixed fallback; shadow color and radius stay 0,
        // so the holder keeps its theme shadow color and the ShadowLayout's current radius.
        int bgColor = UiShareData.sThemeManager
                .getColor(R.styleable.CustomTheme_color_text_set, 0xFFFFFFFF);

        // The decoration is created per call with the application context, so each list built this
        // way gets its own instance.
        SimpleItemDecoration itemDecoration = new SimpleItemDecoration(ShareData.sAppContext);
        itemDecoration.setVerticalPadding(ThemeManager.getDimens(R.dimen.fmwk_dimen_16));

        data.mBackgroundColor = bgColor;
        data.mItemDecoration = itemDecoration;
        return data;
    }

    public static class SimpleVerticalListHolder extends BaseHolder<SimpleVerticalListData> {

        private ShadowLayout mShadowLayout;
        private RecyclerView mRecyclerView;
        private BaseRecyclerAdapter mAdapter;

        public SimpleVerticalListHolder(View rootView) {
            super(rootView);

            // The layout's root view itself must be the ShadowLayout, or this cast throws.
            mShadowLayout = (ShadowLayout) rootView;
            mRecyclerView = (RecyclerView) findViewById(R.id.bsvw_recv_list);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
            mRecyclerView.setItemAnimator(null); // 关闭条目动画
            // Obtained through an overridable method so subclasses can supply another adapter; it
            // is created once per holder and reused on every bind.
            mAdapter = getRecyclerAdapter();
            mRecyclerView.setAdapter(mAdapter);
            // The theme shadow color is set once here; binds with mShadowColor 0 leave whatever
            // color is current.
            mShadowLayout.setShadowColor(
                    UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_list_shadow, 0x4D000000));
        }

        protected BaseRecyclerAdapter getRecyclerAdapter() {
            return SimpleAdapterHelper.recyclerAdapter();
        }

        @Override
        public void onBindView(SimpleVerticalListData data, int position) {
            super.onBindView(data, position);

            // A null list clears the items left from an earlier bind.
            mAdapter.updateAndNotifyData(data.mGroupList);

            // Margins are written only when one is positive; with both 0 the holder keeps the
            // margins from the layout or from an earlier bind.
            if (data.mHorMargin > 0 || data.mVerMargin > 0) {
                // The cast requires this row to be a direct child of an outer RecyclerView.
                RecyclerView.LayoutParams rowParams = (RecyclerView.LayoutParams) mShadowLayout.getLayoutParams();
                rowParams.leftMargin = data.mHorMargin;
                rowParams.rightMargin = data.mHorMargin;
                rowParams.topMargin = data.mVerMargin;
                rowParams.bottomMargin = data.mVerMargin;
                mShadowLayout.setLayoutParams(rowParams);
            }

            // 必须先移除之前的 ItemDecoration，因为内部没有屏蔽重复 ItemDecoration
            if (mRecyclerView.getItemDecorationCount() > 0) {
                // Only the decoration at index 0 is removed, which covers the single decoration
                // each bind adds.
                mRecyclerView.removeItemDecorationAt(0);
            }
            if (data.mItemDecoration != null) {
                // 添加 ItemDecoration
                mRecyclerView.addItemDecoration(data.mItemDecoration);
            }

            // 指定列表背景，设置在阴影布局上而不是 mRecyclerView 上
            if (data.mBackgroundDrawable != null) {
                mShadowLayout.setShadowBackground(data.mBackgroundDrawable);
            } else {
                // A drawable takes precedence; otherwise the color is applied even when it is 0.
                mShadowLayout.setShadowBackgroundColor(data.mBackgroundColor);
            }

            if (data.mShadowColor != 0) {
                mShadowLayout.setShadowColor(data.mShadowColor);
            }
            if (data.mShadowRadius != 0) {
                mShadowLayout.setShadowRadius(data.mShadowRadius);
            }
        }

    }
}
