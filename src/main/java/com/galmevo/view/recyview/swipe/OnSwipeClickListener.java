package com.galmevo.view.recyview.swipe;

import android.view.View;

/**
 * Click listener for views in a swipe row: while a swipe menu is open, a tap only closes it.
 */
public abstract class OnSwipeClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        SwipeItemHelper helper = SwipeItemHelper.getInstance();
        if (helper.hasOpenedSwipeItem()) {
            helper.closeOpenedSwipeItemWithAnim();
            return;
        }
        onCompatClick(v);
    }

    /**
     * Click while no swipe menu is open
     */
    public abstract void onCompatClick(View v);
}
