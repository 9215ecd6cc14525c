/*
 * Feeds a ViewPager with one page per container, each page created by the container's attachTo and
 * removed by its detachFrom. updateAndNotify swaps in a new container list, detaching only old
 * containers whose did and category id pair is absent from the new list. Because getItemPosition
 * always answers POSITION_NONE, each notifyDataSetChanged makes the pager rebuild its pages from
 * the new list.
 */
package com.galmevo.qswhirt.ui.ctrl.pager;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class PanelPagerAdapter extends PagerAdapter {
    private ViewPager mPager;
    private List<BasePagerViewContainer> mContainerList;

    public PanelPagerAdapter(@NonNull ViewPager pager) {
        mPager = pager;
        mContainerList = new ArrayList<>(0);
    }

    public BasePagerViewContainer getContainerByPosition(int position) {
        // Out-of-range positions, including any on an empty list, give null rather than an
        // exception.
        return position >= 0 && position < mContainerList.size()
                ? mContainerList.get(position) : null;
    }

    @Override
    public int getCount() {
        return mContainerList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // The object is whatever attachTo returned in instantiateItem, so a page matches only when
        // that return value is its own view.
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        return mContainerList.get(position).attachTo(container);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The list may already have been replaced by a shorter one when the pager destroys an old
        // page, so positions past its end are skipped.
        if (position < mContainerList.size()) {
            mContainerList.get(position).detachFrom(container);
        }
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }

    public void updateAndNotify(@NonNull List<BasePagerViewContainer> containerList) {
        // 仅 detach 不在新列表中的 Container
        for (BasePagerViewContainer container : mContainerList) {
            boolean needDettech = true;
            for (BasePagerViewContainer containerNew : containerList) {
                // A container is kept when any new entry shares both did and category id; an empty
                // new list detaches every old one.
                if (container.getDid() == containerNew.getDid()
                        && container.getCategoryId() == containerNew.getCategoryId()) {
                    needDettech = false;
                }
            }
            if (needDettech) {
                container.detachFrom(mPager);
            }
        }
        // Copied so later changes to the caller's list don't alter the pages before the next
        // update.
        mContainerList = new ArrayList<>(containerList);
        notifyDataSetChanged();
    }
}
