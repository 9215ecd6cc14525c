/*
 * Supplies resource ids for the smart box module that depend on the theme. Each getter picks one
 * resource for the WHITE or LIGHT style and another for the BLACK or DARK style, based on the
 * inherited mThemeStyle, and returns 0 for any other style. There is a single lazily created
 * instance, which is registered with WuThemeManager when it is first built. Callers must get it
 * through getProvider, since the constructor is private.
 */
package com.galmevo.smartbox.theme;

import android.support.annotation.DrawableRes;

import com.galmevo.smartbox.R;
import com.galmevo.theme.WuThemeManager;
import com.galmevo.theme.custom.BaseWuThemeProvider;

/**
 * 智能网关资源提供者
 */
public class SmartBoxThemeProvider extends BaseWuThemeProvider {
    private SmartBoxThemeProvider() {
    }
    /**
     * volatile makes the double-checked locking in getProvider hand other threads a fully built
     * instance.
     */
    private static volatile SmartBoxThemeProvider sProvider = null;
    public static SmartBoxThemeProvider getProvider() {
        if (sProvider == null) {
            synchronized(SmartBoxThemeProvider.class) {
                // The second null check inside the lock stops two racing threads from each
                // creating an instance and registering it twice.
                if (sProvider == null) {
                    sProvider = new SmartBoxThemeProvider();
                    // Registration happens once, right after creation, so the theme manager holds
                    // the same instance that callers receive.
                    WuThemeManager.getManager().addCustomThemeProvider(sProvider);
                }
            }
        }

        return sProvider;
    }

    /**
     * 获取联动控制开启背景
     */
    @DrawableRes
    public int getUnionCtrlBg() {
        int background = 0;
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                break;
            case BLACK:
            case DARK:
                break;
            default:
                break;
        }
        return background;
    }

    /**
     * 获取快捷按键背景 - 关闭状态
     */
    @DrawableRes
    public int getShortOffBg() {
        // The light styles and the dark styles each get their own drawable, and an unmatched style
        // falls through and returns 0.
        int themeBg = 0;
        switch (mThemeStyle){
            case WHITE:
            case LIGHT:
                themeBg = R.drawable.swpn_dev_short_off_white;
                break;
            case BLACK:
            case DARK:
                themeBg = R.drawable.sbox_dev_short_off_black;
                break;
            default:
                break;
        }
        return themeBg;
    }

    /**
     * 获取快捷按键背景 - 关闭文字颜色
     */
    public int getShortOffTextBg() {
        // Returns a color resource id, not a resolved color, so callers pass it through getColor,
        // as the shortcut fragment does.
        int color = 0;
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                color = R.color.sbox_short_color_close_text_w;
                break;
            case BLACK:
            case DARK:
                color = R.color.sbox_short_color_close_text_b;
                break;
            default:
                break;
        }
        return color;
    }
}
