/*
 * Supplies the plug control pages' background drawable and name text color, chosen from the
 * inherited theme style. One instance is created lazily and is registered with the shared theme
 * manager as a custom provider only when it is created.
 */
package com.galmevo.wuneng.theme;

import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.theme.WuThemeManager;
import com.galmevo.theme.custom.BaseWuThemeProvider;
import com.galmevo.wuneng.R;

/**
 * Picks the plug pages' resources for the current theme style.
 */
public class WunengThemeProvider extends BaseWuThemeProvider {
    /**
     * volatile, so the double-checked lock in getProvider hands other threads a fully built
     * instance.
     */
    private static volatile WunengThemeProvider sProvider;

    private WunengThemeProvider() {
    }

    public static WunengThemeProvider getProvider() {
        if (sProvider == null) {
            synchronized (WunengThemeProvider.class) {
                // The second check inside the lock keeps two racing callers from creating and
                // registering two providers.
                if (sProvider == null) {
                    sProvider = new WunengThemeProvider();
                    WuThemeManager.getManager().addCustomThemeProvider(sProvider);
                }
            }
        }
        return sProvider;
    }

    /** 控制页背景 */
    @DrawableRes
    public int getCtrlBg() {
        // BLACK and DARK share the dark background, and any other style falls to the white one.
        switch (mThemeStyle) {
            case BLACK:
            case DARK:
                return R.drawable.wung_ctrl_bg_black;
            default:
                return R.drawable.wung_ctrl_bg_white;
        }
    }

    /** 控制页文字颜色 */
    @ColorInt
    public int getCtrlTextColor() {
        // Text color uses the same split as the background, so light text always sits on the dark
        // background.
        switch (mThemeStyle) {
            case BLACK:
            case DARK:
                return ThemeManager.getColor(R.color.comm_white);
            default:
                return ThemeManager.getColor(R.color.comm_black_85);
        }
    }
}
