/*
 * Supplies theme-dependent drawable resource ids for the speech-panel template list items. One
 * lazily created instance is shared and is registered with the theme manager on first access. Each
 * getter switches on the inherited mThemeStyle: LIGHT and WHITE share one drawable, DARK and BLACK
 * share the black variant, and any other style returns 0.
 */
package com.galmevo.mcbspeechpanel.theme;

import android.support.annotation.DrawableRes;

import com.galmevo.mcbspeechpanel.R;
import com.galmevo.theme.WuThemeManager;
import com.galmevo.theme.custom.BaseWuThemeProvider;

/**
 * 场景面板主题提供者
 *
 */
public class MbSpThemeProvider extends BaseWuThemeProvider {
    /**
     * Volatile so that the double-checked locking in getProvider never hands out a partly
     * constructed instance to another thread.
     */
    private static volatile MbSpThemeProvider sProvider;
    private MbSpThemeProvider() {}

    public static MbSpThemeProvider getProvider() {
        if (sProvider == null) {
            synchronized (MbSpThemeProvider.class) {
                if (sProvider == null) {
                    sProvider = new MbSpThemeProvider();
                    // Registration sits inside the second null check, so the instance is added to
                    // the theme manager at most once.
                    WuThemeManager.getManager().addCustomThemeProvider(sProvider);
                }
            }
        }
        return sProvider;
    }

    public @DrawableRes
    int getTempItemBgRid() {
        // Stays 0 for any style not matched below, so callers get no drawable for such styles.
        int rId = 0;
        switch (mThemeStyle) {
            case LIGHT:
            case WHITE:
                rId = R.drawable.mbsp_selector_temp_item_bg;
                break;
            case DARK:
            case BLACK:
                rId = R.drawable.mbsp_selector_temp_item_bg_black;
                break;
            default:
                break;
        }
        return rId;
    }

    public @DrawableRes
    int getTempBindBgRid() {
        int rId = 0;
        switch (mThemeStyle) {
            case LIGHT:
            case WHITE:
                rId = R.drawable.mbsp_shape_rect_bind_temp;
                break;
            case DARK:
            case BLACK:
                rId = R.drawable.mbsp_shape_rect_bind_temp_black;
                break;
            default:
                break;
        }
        return rId;
    }

}
