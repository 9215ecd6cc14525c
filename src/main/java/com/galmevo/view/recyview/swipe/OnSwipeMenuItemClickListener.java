package com.galmevo.view.recyview.swipe;

/**
 * Listener for taps on swipe menu items
 */
public interface OnSwipeMenuItemClickListener {

    /**
     * A swipe menu item was tapped; the menu stays open until {@link
     * BaseSwipeHolder#close(boolean)}.
     *
     * @param holder   the row showing the menu
     * @param position adapter position of the row
     * @param menuId   action id of the item (its bit in the BitSet the menu was made from)
     * @param label    label of the item
     */
    void onMenuItemClick(BaseSwipeHolder<?> holder, int position, int menuId, String label);
}
