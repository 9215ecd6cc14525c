package com.galmevo.base.helper;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;

import com.galmevo.view.dialog.popmenu.PopMenu;
import com.galmevo.view.dialog.popmenu.PopMenuItem;
import com.galmevo.view.dialog.popmenu.PopMenuItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the drop-down menu of a page: items are added in display order, each with its own
 * listener or answered by the menu listener, and the menu is shown under an anchor view.
 */
public final class PopMenuHelper {

    /** Click of one item: hands on its title. */
    public interface ItemClickListener {
        void click(String item);
    }

    private final Fragment mFragment;
    private final List<PopMenuItem> mItems = new ArrayList<>();
    private final List<ItemClickListener> mItemListeners = new ArrayList<>();
    private PopMenuItemClickListener mMenuListener;

    private PopMenuHelper(Fragment fragment) {
        mFragment = fragment;
    }

    /**
     * @param fragment the page the menu is shown on
     */
    public static PopMenuHelper buildInstance(@NonNull Fragment fragment) {
        return new PopMenuHelper(fragment);
    }

    /** Adds an item that the menu listener answers. */
    public PopMenuHelper addMenuItem(@DrawableRes int iconRid, String title) {
        return addMenuItem(iconRid, title, null);
    }

    /** Adds an item with its own listener; without one the menu listener answers it. */
    public PopMenuHelper addMenuItem(@DrawableRes int iconRid, String title, ItemClickListener listener) {
        mItems.add(new PopMenuItem(iconRid, title));
        mItemListeners.add(listener);
        return this;
    }

    /** Answers the taps on items that have no listener of their own. */
    public PopMenuHelper setMenuListener(PopMenuItemClickListener listener) {
        mMenuListener = listener;
        return this;
    }

    /** Shows the menu under anchor; nothing while the page has no activity. */
    public void show(View anchor) {
        if (mFragment.getActivity() == null) {
            return;
        }
        PopMenu popMenu = new PopMenu(mFragment.getActivity());
        for (PopMenuItem item : mItems) {
            popMenu.addItem(item);
        }
        popMenu.setOnItemClickListener(new PopMenuItemClickListener() {
            @Override
            public void onItemClick(String title) {
                for (int i = 0; i < mItems.size(); i++) {
                    if (mItems.get(i).mTitle.equals(title)) {
                        ItemClickListener listener = mItemListeners.get(i);
                        if (listener != null) {
                            listener.click(title);
                            return;
                        }
                        break;
                    }
                }
                if (mMenuListener != null) {
                    mMenuListener.onItemClick(title);
                }
            }
        });
        popMenu.show(anchor);
    }
}
