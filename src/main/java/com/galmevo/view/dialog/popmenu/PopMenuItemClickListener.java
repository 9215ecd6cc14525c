package com.galmevo.view.dialog.popmenu;

/**
 * Click callback of a {@link PopMenu}: hands on the title of the tapped item.
 */
public interface PopMenuItemClickListener {

    /**
     * @param title the title given to the tapped {@link PopMenuItem}
     */
    void onItemClick(String title);
}
