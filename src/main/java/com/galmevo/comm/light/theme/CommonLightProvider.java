/*
 * Supplies theme-dependent colours and drawables for light controls, chosen by the inherited
 * mThemeStyle. One instance is created lazily and registered with WuThemeManager when it is first
 * built. The getters group LIGHT with WHITE and DARK with BLACK. The colour and shape getters
 * return 0 for any other style.
 */
package com.galmevo.comm.light.theme;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.comm.light.R;
import com.galmevo.theme.WuThemeManager;
import com.galmevo.theme.custom.BaseWuThemeProvider;

public class CommonLightProvider extends BaseWuThemeProvider {
    /**
     * Private, so instances come only from getProvider.
     */
    private CommonLightProvider() {}

    /**
     * volatile lets the unsynchronized first check see a fully built instance.
     */
    private static volatile CommonLightProvider sProvider = null;
    public static CommonLightProvider getProvider() {
        if(sProvider == null) {
            synchronized (CommonLightProvider.class) {
                // This second check, made under the lock, stops two threads that both saw null
                // from creating and registering two providers.
                if(sProvider == null) {
                    sProvider = new CommonLightProvider();
                    WuThemeManager.getManager().addCustomThemeProvider(sProvider);
                }
            }
        }
        return sProvider;
    }

    public int getCtrlSelectedColor() {
        switch (mThemeStyle) {
            case LIGHT:
            case WHITE:
                return ThemeManager.getColor(R.color.comm_white);
            case DARK:
            case BLACK:
                return ThemeManager.getColor(R.color.bsvw_dialog_press_black);
            default:
                return 0;
        }
    }

    public int getCtrlUnableColor() {
        switch (mThemeStyle) {
            case LIGHT:
            case WHITE:
                return ThemeManager.getColor(R.color.bsvw_txt_60_tint_no_add);
            case DARK:
            case BLACK:
                return ThemeManager.getColor(R.color.cmlt_ctrl_selected);
            default:
                return 0;
        }
    }

    public int getModeIcRid(boolean on, boolean isRgb) {
        // This starting value is also the result when the control is off under a style outside the
        // four listed ones, whatever isRgb is.
        int modeIcRid = R.drawable.cmlt_colorful_ctrl_rgb_on;
        // When on, the icon depends only on isRgb, not on the theme.
        if (on) {
            modeIcRid = isRgb ? R.drawable.cmlt_colorful_ctrl_rgb_on:
                    R.drawable.cmlt_colorful_ctrl_wc_on;
        } else {
            switch (mThemeStyle) {
                case LIGHT:
                case WHITE:
                    modeIcRid = isRgb ? R.drawable.cmlt_colorful_ctrl_rgb_off_white:
                            R.drawable.cmlt_colorful_ctrl_wc_off_white;
                    break;
                case DARK:
                case BLACK:
                    modeIcRid = isRgb ? R.drawable.cmlt_colorful_ctrl_rgb_off_black:
                            R.drawable.cmlt_colorful_ctrl_wc_off_black;
                    break;
                default: break;
            }
        }
        return modeIcRid;
    }

    public int getOffCtrlShapeRid() {
        int shapeRid = 0;
        switch (mThemeStyle) {
            case LIGHT:
            case WHITE:
                shapeRid = R.drawable.cmlt_shape_60wt_ctrl_unable; break;
            case DARK:
            case BLACK:
                shapeRid = R.drawable.cmlt_shape_60wt_ctrl_unable_black; break;
            default: break;
        }
        return shapeRid;
    }

    public int getShadowColor(boolean on) {
        // Shadow is 0 whenever the control is off, under every style.
        switch (mThemeStyle) {
            case LIGHT:
            case WHITE:
                return on ? ThemeManager.getColor(R.color.cmlt_btn_on_end) : 0;
            case DARK:
            case BLACK:
                return on ? ThemeManager.getColor(R.color.comm_black_60) : 0;
            default:
                return 0;
        }
    }
}
