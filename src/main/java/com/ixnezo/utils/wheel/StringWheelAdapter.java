package com.ixnezo.utils.wheel;

import java.util.List;

/**
 * The texts a {@link WheelView} shows.
 */
public class StringWheelAdapter {
    private final List<String> mItems;

    /**
     * @param items     the texts, in wheel order
     * @param maxLength the older wheel's width in characters; the wheel here sizes itself
     */
    public StringWheelAdapter(List<String> items, int maxLength) {
        mItems = items;
    }

    public String[] getItems() {
        return mItems.toArray(new String[0]);
    }
}
