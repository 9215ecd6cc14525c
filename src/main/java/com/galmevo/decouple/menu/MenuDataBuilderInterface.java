package com.galmevo.decouple.menu;

import android.support.annotation.Nullable;

/**
 * Builds one menu entry that a module offers to pages of other modules.
 */
public interface MenuDataBuilderInterface {
    /**
     * @return the entry, built anew on each call, or null when it is not shown now
     */
    @Nullable
    MenuItemData buildMenuData();

    /**
     * The name the entry is looked up by, e.g. "menu.history".
     */
    String getMenuName();
}
