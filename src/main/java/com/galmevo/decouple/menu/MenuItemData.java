package com.galmevo.decouple.menu;

/**
 * A menu entry: its icons, text, extra text and the page (fragment class name) it opens.
 */
public class MenuItemData {
    public int mMenuDrawableRes;
    public int mMenuColorDrawableRes;
    public String mMenuDesc;
    public String mMenuExtra;
    public String mPage;
}
