/*
 * Adapts a fixed list of page-data objects to a ViewPager, where each object is both the page's
 * key and the thing that adds and removes its own root view. instantiateItem asks the object at a
 * position to attach itself and returns it. isViewFromObject and destroyItem hand that same object
 * back to it, and the tab titles come from each object.
 */
package com.galmevo.view.vpager;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 简单的 ViewPager 适配器, 每一页由一个 {@link ViewPagerDataInterface} 提供,
 * 页签标题取自 {@link ViewPagerDataInterface#getTitle()}.
 */
public class SimpleViewPagerAdapter<T extends ViewPagerDataInterface> extends PagerAdapter {
    private final List<T> mPagerDatas;

    /**
     * @param pagerDatas 各页面数据, 按页签顺序排列; 列表会被复制
     */
    public SimpleViewPagerAdapter(@NonNull List<T> pagerDatas) {
        // Copied, so later changes to the caller's list do not change getCount or the page
        // positions.
        mPagerDatas = new ArrayList<>(pagerDatas);
    }

    @Override
    public int getCount() {
        return mPagerDatas.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return ((ViewPagerDataInterface) object).isThisView(view);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        T data = mPagerDatas.get(position);
        data.onAttachToView(container);
        return data;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        ((ViewPagerDataInterface) object).onDetachedFromView(container);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mPagerDatas.get(position).getTitle();
    }
}
