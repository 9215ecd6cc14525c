/*
 * Supplies drawable resources that depend on the theme for the lock screens. A single provider is
 * created lazily by getProvider with double-checked locking on a volatile field, and it is
 * registered with WuThemeManager once, at creation. Each getter maps the current theme style:
 * WHITE and LIGHT share the light drawable, BLACK and DARK share the dark one, and any other style
 * returns 0.
 */
package com.galmevo.hmlock.theme;

import android.support.annotation.DrawableRes;

import com.galmevo.hmlock.R;
import com.galmevo.theme.WuThemeManager;
import com.galmevo.theme.custom.BaseWuThemeProvider;

public class HmLockThemeProvider extends BaseWuThemeProvider {

    /**
     * The field is volatile so a thread that sees it non-null outside the lock also sees a fully
     * built provider.
     */
    private static volatile HmLockThemeProvider sProvider;

    private HmLockThemeProvider() {

    }

    public static HmLockThemeProvider getProvider() {
        if (sProvider == null) {
            synchronized (HmLockThemeProvider.class) {
                if (sProvider == null) {
                    sProvider = new HmLockThemeProvider();
                    WuThemeManager.getManager().addCustomThemeProvider(sProvider);
                }
            }
        }
        return sProvider;
    }

    @DrawableRes
    public int getTempPwdBtnBgRid() {
        int resid = 0;
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                resid = R.drawable.bsvw_selector_round_white_press_gray;
                break;
            case BLACK:
            case DARK:
                resid = R.drawable.hmck_selector_round_black_press_gray;
                break;
            default:
                break;
        }
        return resid;
    }

    @DrawableRes
    public int getUserItemBgRid() {
        int resid = 0;
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                resid = R.drawable.hmck_selector_user_list_item;
                break;
            case BLACK:
            case DARK:
                resid = R.drawable.hmck_selector_user_list_item_black;
                break;
            default:
                break;
        }
        return resid;
    }
}
