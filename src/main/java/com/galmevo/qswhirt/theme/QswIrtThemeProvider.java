/*
 * Supplies drawable resource ids for the IR remote screens that match the current theme style. A
 * single lazily created instance comes from getProvider, which also registers it with
 * WuThemeManager as a custom theme provider. Each getter switches on the inherited mThemeStyle,
 * mapping WHITE and LIGHT to one drawable and BLACK and DARK to another.
 */
package com.galmevo.qswhirt.theme;

import android.support.annotation.DrawableRes;

import com.galmevo.qswhirt.R;
import com.galmevo.theme.WuThemeManager;
import com.galmevo.theme.custom.BaseWuThemeProvider;

public class QswIrtThemeProvider extends BaseWuThemeProvider {

    /**
     * Uses double-checked locking. The outer null test skips the lock once the instance exists.
     * The inner test, under the class lock, stops two racing threads from each building and
     * registering a provider. Registration sits only in the branch that creates the instance, so
     * the manager receives it exactly once.
     */
    public static QswIrtThemeProvider getProvider() {
        if (sProvider == null) {
            synchronized (QswIrtThemeProvider.class) {
                if (sProvider == null) {
                    sProvider = new QswIrtThemeProvider();
                    WuThemeManager.getManager().addCustomThemeProvider(sProvider);
                }
            }
        }
        return sProvider;
    }

    @DrawableRes
    public int getIrtChannelLeftDefaultRes() {
        // Starts at 0, which is never a valid Android resource id, so a style outside the four
        // listed cases returns 0. Every getter below follows the same pattern.
        int resId = 0;
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                resId = R.drawable.wfir_shape_rectangle_defualt_left;
                break;
            case BLACK:
            case DARK:
                resId = R.drawable.wfir_shape_rectangle_white_left_dark;
                break;
        }
        return resId;
    }

    @DrawableRes
    public int getIrtChannelLeftVaildRes() {
        int resId = 0;
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                resId = R.drawable.wfir_shape_rectangle_white_left;
                break;
            case BLACK:
            case DARK:
                resId = R.drawable.wfir_shape_rectangle_white_left_dark;
                break;
        }
        return resId;
    }

    @DrawableRes
    public int getIrtIPTVActionBgRes() {
        int resId = 0;
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                resId = R.drawable.wfir_shape_rectangle50_black10;
                break;
            case BLACK:
            case DARK:
                resId = R.drawable.wfir_shape_rectangle50_black10_dark;
                break;
        }
        return resId;
    }

    @DrawableRes
    public int getIrtIPTVActionRes() {
        int resId = 0;
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                resId = R.drawable.wfir_shape_rectangle50_white;
                break;
            case BLACK:
            case DARK:
                resId = R.drawable.wfir_shape_rectangle50_white_dark;
                break;
        }
        return resId;
    }

    @DrawableRes
    public int getQswIrtUnlearnKeyBgRes() {
        int resId = 0;
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                resId = R.drawable.wfir_selector_ext_key_unlearn;
                break;
            case BLACK:
            case DARK:
                resId = R.drawable.wfir_selector_ext_key_unlearn_dark;
                break;
        }
        return resId;
    }

    /**
     * Volatile so that a thread skipping the lock in getProvider sees a fully constructed
     * instance.
     */
    private static volatile QswIrtThemeProvider sProvider;

    /**
     * Private so that getProvider is the only way to create, and thereby register, an instance.
     */
    private QswIrtThemeProvider() {}
}
