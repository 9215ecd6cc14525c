package com.galmevo.view.dialog.popmenu;

import android.support.annotation.DrawableRes;

/**
 * One entry of a {@link PopMenu}: an icon and a title. The title is what the click listener gets.
 */
public class PopMenuItem {

    /** 图标资源 id，0 表示没有图标 */
    @DrawableRes
    public final int mIconRid;
    /** 标题 */
    public final String mTitle;

    public PopMenuItem(@DrawableRes int iconRid, String title) {
        mIconRid = iconRid;
        mTitle = title;
    }
}
