package com.galmevo.community.ui.menu.popmenu;

/**
 * Click callback of a {@link FamilyPopMenu}: hands on the tapped family.
 */
public interface FamilyPopMenuItemClickListener {

    /**
     * @param item the tapped entry, as given to the menu
     */
    void onItemClick(FamilyPopMenuItem item);
}
