package com.galmevo.base.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.galmevo.base.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a tab page, one fragment per tab, in tab order.
 */
public class SimpleTabAdapter extends FragmentPagerAdapter {
    private final List<BaseFragment> mFragments;

    public SimpleTabAdapter(@NonNull FragmentManager fm, @NonNull List<BaseFragment> fragments) {
        super(fm);
        mFragments = new ArrayList<>(fragments);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    /**
     * The tab's current page keeps its place; a replaced page is dropped from the pager.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        int index = mFragments.indexOf(object);
        return index >= 0 ? index : POSITION_NONE;
    }

    /**
     * Puts a new page in place of the one at idx and shows it.
     */
    public void updateItem(@NonNull BaseFragment fragment, int idx) {
        if (idx < 0 || idx >= mFragments.size()) {
            return;
        }
        mFragments.set(idx, fragment);
        notifyDataSetChanged();
    }
}
