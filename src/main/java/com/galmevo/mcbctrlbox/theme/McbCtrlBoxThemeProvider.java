/*
 * Supplies drawable and colour resource ids for the control box screens, chosen by the current
 * theme style. getProvider creates one shared instance on first use and registers it with
 * WuThemeManager as a custom theme provider. Each getter switches on the inherited mThemeStyle:
 * WHITE and LIGHT map to one resource, BLACK and DARK to another, and any other style yields 0.
 */
package com.galmevo.mcbctrlbox.theme;

import android.support.annotation.DrawableRes;

import com.galmevo.mcbctrlbox.R;
import com.galmevo.theme.WuThemeManager;
import com.galmevo.theme.custom.BaseWuThemeProvider;

public class McbCtrlBoxThemeProvider extends BaseWuThemeProvider {
    /**
     * The field is volatile so that the double-checked locking in getProvider never hands out a
     * partly built instance to another thread.
     */
    private static volatile McbCtrlBoxThemeProvider sProvider;

    private McbCtrlBoxThemeProvider() {};

    public static McbCtrlBoxThemeProvider getProvider() {
        // The first null check skips the lock once the instance exists, so later calls cost only a
        // volatile read.
        if (sProvider == null) {
            synchronized (McbCtrlBoxThemeProvider.class) {
                // The second check inside the lock stops two racing threads from each creating an
                // instance and registering it twice.
                if (sProvider == null) {
                    sProvider = new McbCtrlBoxThemeProvider();
                    // Registration happens only here, right after creation, so the provider is
                    // added to WuThemeManager once.
                    WuThemeManager.getManager().addCustomThemeProvider(sProvider);
                }
            }
        }
        return sProvider;
    }

    @DrawableRes
    public int get60BtnDisableColor() {
        // Stays 0 when mThemeStyle is none of the four handled styles, so callers then get no
        // drawable id.
        int resput = 0;
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                resput = R.drawable.cbox_60_shape_disable_white;
                break;
            case BLACK:
            case DARK:
                resput = R.drawable.cbox_60_shape_disable_black;
                break;
            default:
                break;
        }
        return resput;
    }

    public int get60BtnDisableDescColor() {
        int resput = 0;
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                resput = R.color.cbox_60_btn_desc_white;
                break;
            case BLACK:
            case DARK:
                // In dark styles the disabled description colour reuses the short-off colour
                // resource.
                resput = R.color.cbox_short_color_off_b;
                break;
            default:
                break;
        }
        return resput;
    }

    public int get60CenterTextColor() {
        int resput = 0;
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                resput = R.color.comm_black_90;
                break;
            case BLACK:
            case DARK:
                resput = R.color.comm_white_90;
                break;
            default:
                break;
        }
        return resput;
    }

    @DrawableRes
    public int getShortOffBg() {
        int resput = 0;
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                resput = R.drawable.cbox_dev_short_off_white;
                break;
            case BLACK:
            case DARK:
                resput = R.drawable.cbox_dev_short_off_black;
                break;
            default:
                break;
        }
        return resput;
    }

    public int getShortOffTextBg() {
        int resput = 0;
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                resput = R.color.cbox_short_color_close_text_w;
                break;
            case BLACK:
            case DARK:
                resput = R.color.cbox_short_color_close_text_b;
                break;
            default:
                break;
        }
        return resput;
    }

    @DrawableRes
    public int getUnionCtrlBg() {
        int resput = 0;
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                // The light and dark variants differ only in the resting colour of the oval
                // selector, which is black for light styles and white for dark ones.
                resput = R.drawable.cbox_selector_oval_nor_black10_pre_mainlight_sel_main;
                break;
            case BLACK:
            case DARK:
                resput = R.drawable.cbox_selector_oval_nor_white10_pre_mainlight_sel_main;
                break;
            default:
                break;
        }
        return resput;
    }
}
