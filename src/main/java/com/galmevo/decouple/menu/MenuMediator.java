package com.galmevo.decouple.menu;

import android.support.annotation.Nullable;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Registry through which modules offer menu entries to pages without depending on each other.
 */
public final class MenuMediator {
    private static final Map<String, MenuDataBuilderInterface> sBuilders =
            new LinkedHashMap<String, MenuDataBuilderInterface>();

    private MenuMediator() {
    }

    /**
     * Registers a builder under its menu name; a later one with the same name replaces it.
     */
    public static synchronized void addMenuDataBuilder(MenuDataBuilderInterface builder) {
        sBuilders.put(builder.getMenuName(), builder);
    }

    /**
     * @return the entry built now by the builder registered under name, or null when there is none
     */
    @Nullable
    public static synchronized MenuItemData getMenuData(String name) {
        MenuDataBuilderInterface builder = sBuilders.get(name);
        return builder == null ? null : builder.buildMenuData();
    }
}
