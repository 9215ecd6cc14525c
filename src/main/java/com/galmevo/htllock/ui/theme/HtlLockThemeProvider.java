/*
 * Gives the HTL lock pages resource ids that follow the current theme style. One instance is built
 * lazily and registered with the theme manager as a custom provider when it is first requested.
 */
package com.galmevo.htllock.ui.theme;

import android.support.annotation.ColorRes;

import com.galmevo.htllock.R;
import com.galmevo.theme.WuThemeManager;
import com.galmevo.theme.custom.BaseWuThemeProvider;

/**
 * Theme-dependent resources of the HTL lock pages.
 */
public class HtlLockThemeProvider extends BaseWuThemeProvider {

    private static volatile HtlLockThemeProvider sProvider;

    private HtlLockThemeProvider() {
    }

    public static HtlLockThemeProvider getProvider() {
        if (sProvider == null) {
            synchronized (HtlLockThemeProvider.class) {
                // The second check under the lock stops two threads that both saw null from
                // building and registering two providers. Volatile makes the finished instance
                // visible to the unlocked first check.
                if (sProvider == null) {
                    sProvider = new HtlLockThemeProvider();
                    WuThemeManager.getManager().addCustomThemeProvider(sProvider);
                }
            }
        }
        return sProvider;
    }

    /**
     * Colour of the add-user page's hint text: light text in the dark theme.
     */
    @ColorRes
    public int getAddTipTextColor() {
        switch (mThemeStyle) {
            case BLACK:
            case DARK:
                return R.color.comm_white_60;
            default:
                return R.color.comm_black_60;
        }
    }
}
