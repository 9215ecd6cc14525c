package com.ixnezo.utils;

import android.content.Context;

import com.galmevo.wukit.tools.system.SysUtils;

/**
 * Screen sizes for the older version's pages, by the program's {@link SysUtils}.
 */
public final class MyUtils {
    private MyUtils() {
    }

    /** Height of the screen, px. */
    public static int getGuideScreenHeight() {
        return SysUtils.Screen.getScreenHeight();
    }

    public static int dip2px(Context context, float dp) {
        return SysUtils.Dimen.dp2px(context, dp);
    }
}
