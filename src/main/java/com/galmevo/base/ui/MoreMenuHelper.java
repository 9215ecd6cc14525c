package com.galmevo.base.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The side menu of a page: the page registered as menu slides out of the frame's drawer, from the
 * left for style 1 and from the right for style 2 (as the title bar buttons' types).
 */
public class MoreMenuHelper {
    private static final int STYLE_RIGHT = 2;

    private final BaseFragment mFragment;
    private final DrawerLayout mDrawerLayout;
    private int mMenuStyle = 1;
    private FrameLayout mMenuPanel;

    public MoreMenuHelper(@NonNull BaseFragment fragment, @NonNull DrawerLayout drawerLayout) {
        mFragment = fragment;
        mDrawerLayout = drawerLayout;
    }

    /**
     * @param style 1: the menu comes from the left, 2: from the right
     */
    public void setMenuStyle(int style) {
        mMenuStyle = style;
    }

    /**
     * Shows the page menuCls, with the given arguments, as the side menu.
     */
    public void setMenuFragment(@NonNull Class<? extends BaseFragment> menuCls, @Nullable Bundle extra) {
        if (mMenuPanel == null) {
            mMenuPanel = new FrameLayout(mDrawerLayout.getContext());
            mMenuPanel.setId(View.generateViewId());
            // A drawer view needs a gravity; its width leaves a strip of the page visible.
            DrawerLayout.LayoutParams lp = new DrawerLayout.LayoutParams(
                    mDrawerLayout.getResources().getDisplayMetrics().widthPixels * 4 / 5,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    mMenuStyle == STYLE_RIGHT ? Gravity.END : Gravity.START);
            mDrawerLayout.addView(mMenuPanel, lp);
        }
        Fragment menu = Fragment.instantiate(mDrawerLayout.getContext(), menuCls.getName(),
                extra != null ? new Bundle(extra) : new Bundle());
        mFragment.getChildFragmentManager().beginTransaction()
                .replace(mMenuPanel.getId(), menu)
                .commitAllowingStateLoss();
    }
}
