/*
 * Supplies theme-dependent colour and drawable resource IDs for the fan control screen, choosing
 * them by the inherited mThemeStyle. One instance is created lazily through getProvider, which
 * also registers it with WuThemeManager, so callers must use getProvider rather than construct it.
 */
package com.galmevo.mxfs.theme;

import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;

import com.galmevo.mxfs.R;
import com.galmevo.theme.WuThemeManager;
import com.galmevo.theme.custom.BaseWuThemeProvider;

public class McbXfSimpleThemeProvider extends BaseWuThemeProvider {
    
    /**
     * Volatile so the double-checked lock in getProvider hands other threads a fully built
     * instance.
     */
    private static volatile McbXfSimpleThemeProvider sProvider;

    private McbXfSimpleThemeProvider(){

    }

    /**
     * 获取主题单例
     * @return McbXfSimpleThemeProvider
     */
    public static McbXfSimpleThemeProvider getProvider() {
        if (sProvider == null) {
            synchronized (McbXfSimpleThemeProvider.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from each creating and registering a provider, so registration happens
                // only once.
                if (sProvider == null) {
                    sProvider = new McbXfSimpleThemeProvider();
                    WuThemeManager.getManager().addCustomThemeProvider(sProvider);
                }
            }
        }
        return sProvider;
    }

    @ColorRes
    public int getCtrlTextColor() {
        // Dark styles get half-transparent white and light styles full white; a style matching
        // none of these cases yields 0, which is not a usable resource ID.
        switch (mThemeStyle) {
            case BLACK:
            case DARK:
                return R.color.comm_white_50;
            case LIGHT:
            case WHITE:
                return R.color.comm_white;
        }
        return 0;
    }

    @DrawableRes
    public int getDisableItemBg() {
        switch (mThemeStyle) {
            case BLACK:
            case DARK:
                return R.drawable.mxfs_main_item_black;
            case LIGHT:
            case WHITE:
                return R.drawable.mxfs_main_item_disable;
        }
        return 0;
    }

    public int getMainColorShadowColor() {
        switch (mThemeStyle) {
            case BLACK:
            case DARK:
                return R.color.shadow_main_dark;
            case LIGHT:
            case WHITE:
                return R.color.shadow_main_light;
        }
        return 0;
    }

    @DrawableRes
    public int getMainItemBg() {
        switch (mThemeStyle) {
            case BLACK:
            case DARK:
            case LIGHT:
            case WHITE:
                // Every listed style maps to the same background drawable.
                return R.drawable.mxfs_main_item_main;
        }
        return 0;
    }
}
