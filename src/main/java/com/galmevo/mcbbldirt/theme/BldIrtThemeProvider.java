/*
 * Maps the current theme style to drawable and color resource ids for the IR remote screens. One
 * provider is created lazily with double-checked locking on a volatile field, and it is registered
 * with the theme manager the first time it is created. Each getter switches on the inherited
 * mThemeStyle: WHITE and LIGHT share one resource, BLACK and DARK share another, and any other
 * style yields 0.
 */
package com.galmevo.mcbbldirt.theme;

import android.support.annotation.DrawableRes;

import com.galmevo.mcbbldirt.R;
import com.galmevo.theme.WuThemeManager;
import com.galmevo.theme.custom.BaseWuThemeProvider;

public class BldIrtThemeProvider extends BaseWuThemeProvider {
    /**
     * volatile lets the unsynchronized first null check see a fully constructed instance that
     * another thread published.
     */
    private volatile static BldIrtThemeProvider sProvider;

    /**
     * Private so that instances come only from getProvider, which keeps registration with the
     * theme manager to a single instance.
     */
    private BldIrtThemeProvider() {}

    public static BldIrtThemeProvider getProvider() {
        if (sProvider == null) {
            synchronized (BldIrtThemeProvider.class) {
                // The second check inside the lock stops two racing threads from each creating and
                // registering a provider.
                if (sProvider == null) {
                    sProvider = new BldIrtThemeProvider();
                    WuThemeManager.getManager().addCustomThemeProvider(sProvider);
                }
            }
        }
        return sProvider;
    }

    /**
     * 获取通道未设置时的背景
     */
    public @DrawableRes int getBldIrtChannelLeftDefaultRes() {
        // Stays 0 when the style matches none of the four cases, so callers then get no resource
        // id.
        int resId = 0;
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                resId = R.drawable.bldirt_shape_rectangle_defualt_left;
                break;
            case BLACK:
            case DARK:
                resId = R.drawable.bldirt_shape_rectangle_white_left_dark;
                break;
        }
        return resId;
    }

    /**
     * 获取通道已设置时的背景
     */
    public @DrawableRes int getBldIrtChannelLeftVaildRes() {
        int resId = 0;
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                resId = R.drawable.bldirt_shape_rectangle_white_left;
                break;
            case BLACK:
            case DARK:
                // BLACK and DARK reuse the same drawable as the unset-channel background, so in
                // those styles set and unset channels share one background.
                resId = R.drawable.bldirt_shape_rectangle_white_left_dark;
                break;
        }
        return resId;
    }

    /**
     * 获取方向键的中心背景色
     */
    public @DrawableRes int getBldIrtDireCenterRes() {
        int resId = 0;
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                resId = R.drawable.shape_circle_full_gray5;
                break;
            case BLACK:
            case DARK:
                resId = R.drawable.shape_circle_full_dark5;
                break;
        }
        return resId;
    }

    /**
     * 获取IPTV模式液晶背景
     */
    public @DrawableRes int getBldIrtIPTVActionBgRes() {
        int resId = 0;
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                resId = R.drawable.bldirt_shape_rectangle50_black10;
                break;
            case BLACK:
            case DARK:
                resId = R.drawable.bldirt_shape_rectangle50_dark10;
                break;
        }
        return resId;
    }

    /**
     * 获取IPTV模式按键选中背景
     */
    public @DrawableRes int getBldIrtIPTVActionRes() {
        int resId = 0;
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                resId = R.drawable.bldirt_shape_rectangle50_white;
                break;
            case BLACK:
            case DARK:
                resId = R.drawable.bldirt_shape_rectangle50_black;
                break;
        }
        return resId;
    }

    /**
     * 获取遥控器通用按钮背景
     */
    public @DrawableRes int getBldIrtRemoterNormalBtnRes() {
        int resId = 0;
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                resId = R.drawable.selector_bld_btn_white_white30;
                break;
            case BLACK:
            case DARK:
                resId = R.drawable.selector_bld_btn_dark;
                break;
        }
        return resId;
    }

    /**
     * 获取阴影颜色
     */
    public int getShadowColor() {
        // Returns a color resource id, not a resolved color value, so callers must look it up
        // before use.
        int colorRes = 0;
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                colorRes = R.color.shadow_main_light;
                break;
            case BLACK:
            case DARK:
                colorRes = R.color.comm_black;
                break;
        }
        return colorRes;
    }
}
