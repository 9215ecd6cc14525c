/*
 * Supplies bath heater shortcut resources that follow the app theme. One provider instance is
 * created on first request and registered with WuThemeManager, and its getters pick the off-state
 * drawable and colour from the current theme style.
 */
package com.galmevo.mcbbathheater.theme;

import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;

import com.galmevo.mcbbathheater.R;
import com.galmevo.theme.WuThemeManager;
import com.galmevo.theme.custom.BaseWuThemeProvider;

/**
 * Bath heater theme: the background and icon colour of an off shortcut button
 */
public class BthhThemeProvider extends BaseWuThemeProvider {
    /**
     * volatile makes the double-checked creation below publish a fully built instance to other
     * threads.
     */
    private static volatile BthhThemeProvider sProvider;

    private BthhThemeProvider() { }

    public static BthhThemeProvider getProvider() {
        if (sProvider == null) {
            synchronized (BthhThemeProvider.class) {
                if (sProvider == null) {
                    sProvider = new BthhThemeProvider();
                    // Registration sits inside the lock after the second null check, so it happens
                    // once, with the same instance that getProvider returns.
                    WuThemeManager.getManager().addCustomThemeProvider(sProvider);
                }
            }
        }
        return sProvider;
    }

    /** Button background when off */
    @DrawableRes
    public int getShortOffBg() {
        // DARK and BLACK share the dark resources; every other style gets the light ones.
        switch (mThemeStyle) {
            case DARK:
            case BLACK:
                return R.drawable.bthh_dev_short_back_off_black;
            default:
                return R.drawable.bthh_dev_short_back_off;
        }
    }

    /** Icon colour when off */
    @ColorRes
    public int getShortOffTextBg() {
        switch (mThemeStyle) {
            case DARK:
            case BLACK:
                return R.color.comm_white;
            default:
                return R.color.bsvw_txt_60_gray;
        }
    }
}
