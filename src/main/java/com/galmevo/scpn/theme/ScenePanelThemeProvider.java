/*
 * Supplies scene-panel drawables and colours that depend on the current theme style, through one
 * shared instance. getProvider creates that instance under double-checked locking and registers it
 * with WuThemeManager when it is created. The key-position getters return fixed drawable ids
 * whatever the theme. The other getters switch on the inherited mThemeStyle, where LIGHT and WHITE
 * share one choice and BLACK and DARK share another. The two ColorStateList getters resolve the
 * T10 colour ids through ThemeManager.
 */
package com.galmevo.scpn.theme;

import android.content.res.ColorStateList;
import android.support.annotation.DrawableRes;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.scpn.R;
import com.galmevo.theme.WuThemeManager;
import com.galmevo.theme.custom.BaseWuThemeProvider;

public class ScenePanelThemeProvider extends BaseWuThemeProvider {

    /**
     * Volatile so that a thread which skips the lock in getProvider sees a fully built instance
     * once the reference is non-null.
     */
    private static volatile ScenePanelThemeProvider sProvider = null;

    private ScenePanelThemeProvider() {
        super();
    }

    public static ScenePanelThemeProvider getProvider() {
        // The outer check avoids locking once the instance exists. The inner check stops two
        // threads that both saw null from each creating and registering an instance.
        if (sProvider == null) {
            synchronized (ScenePanelThemeProvider.class) {
                if (sProvider == null) {
                    sProvider = new ScenePanelThemeProvider();
                    // Registration sits inside the lock and runs only on the call that creates the
                    // instance, so the manager receives this provider once.
                    WuThemeManager.getManager().addCustomThemeProvider(sProvider);
                }
            }
        }
        return sProvider;
    }

    @DrawableRes
    public int getDrawIdTopLeft() {
        return R.drawable.scpn_cp_selector_ctrl_key_topleft;
    }

    @DrawableRes
    public int getDrawIdTopRight() {
        return R.drawable.scpn_cp_selector_ctrl_key_topright;
    }

    @DrawableRes
    public int getDrawIdCenter() {
        return R.drawable.scpn_cp_selector_ctrl_key_center;
    }

    @DrawableRes
    public int getDrawIdBottomLeft() {
        return R.drawable.scpn_cp_selector_ctrl_key_bottomleft;
    }

    @DrawableRes
    public int getDrawIdBottomRight() {
        return R.drawable.scpn_cp_selector_ctrl_key_bottomright;
    }

    @DrawableRes
    public int getDrawIdTopLeftRight() {
        return R.drawable.scpn_cp_selector_ctrl_key_topleftright;
    }

    @DrawableRes
    public int getDrawIdBottomLeftRight() {
        return R.drawable.scpn_cp_selector_ctrl_key_bottomleftright;
    }

    /**
     * With no default branch, any theme style other than the four listed returns 0. The next three
     * getters follow the same pattern.
     */
    public int get60CtrlLineBgRid() {
        int rid = 0;
        switch (mThemeStyle) {
            case LIGHT:
            case WHITE:
                rid = R.drawable.scpn_60_shape_rect_ctrl_key_bg_line_light;
                break;
            case BLACK:
            case DARK:
                rid = R.drawable.scpn_60_shape_rect_ctrl_key_bg_line_dark;
                break;
        }
        return rid;
    }

    public int getNoRuleHasNameCtrlBgRid() {
        int rid = 0;
        switch (mThemeStyle) {
            case LIGHT:
            case WHITE:
                rid = R.drawable.bsvw_selector_oval_nor_black10_pre_black5;
                break;
            case BLACK:
            case DARK:
                rid = R.drawable.bsvw_selector_oval_nor_black1a_pre_black0d;
                break;
        }
        return rid;
    }

    public int getNoRuleNoNameCtrlBgRid() {
        int rid = 0;
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                rid = R.drawable.bsvw_selector_oval_nor_tran_pre_black5_str1_black10;
                break;
            case BLACK:
            case DARK:
                rid = R.drawable.bsvw_selector_oval_nor_tran_pre_black0d_str1_black1a;
                break;
        }
        return rid;
    }

    /**
     * Returns a colour value itself rather than a resource id. LIGHT and WHITE get a literal
     * colour, BLACK and DARK get a ThemeManager lookup, and any other style gets 0.
     */
    public int getNoRuleNoNameCtrlTextRid() {
        int color = 0;
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                color = 0x26000000;
                break;
            case BLACK:
            case DARK:
                color = ThemeManager.getColor(R.color.black_white_99);
                break;
        }
        return color;
    }

    /**
     * Only BLACK and DARK get the white-based selector. LIGHT, WHITE and every other style fall to
     * the default, so each style gets one of the two ids.
     */
    public int getT10DisableColorRid() {
        int colorRid = 0;
        switch (mThemeStyle) {
            case BLACK:
            case DARK:
                colorRid = R.color.bsvw_color_dis_white40_nor_white_pre_white60;
                break;
            default:
                colorRid = R.color.bsvw_color_dis_black40_nor_black60_pre_black40;
                break;
        }
        return colorRid;
    }

    /**
     * Unlike the disable variant, a style outside the four listed gets a third resource through
     * default. BLACK and DARK share the id that getT10DisableColorRid returns for them.
     */
    public int getT10EnableColorRid() {
        int colorRid = 0;
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                colorRid = R.color.bsvw_color_dis_black20_nor_black40_pre_black20;
                break;
            case DARK:
            case BLACK:
                colorRid = R.color.bsvw_color_dis_white40_nor_white_pre_white60;
                break;
            default:
                colorRid = R.color.bsvw_color_dis_white20_nor_white_pre_white40;
                break;
        }
        return colorRid;
    }

    /**
     * Resolves the id from getT10DisableColorRid through ThemeManager and returns null only for an
     * id of 0. getT10EnableColor follows the same rule.
     */
    public ColorStateList getT10DisableColor() {
        int colorRid = getT10DisableColorRid();
        if (colorRid != 0) {
            return ThemeManager.getColorStateList(colorRid);
        }
        return null;
    }

    public ColorStateList getT10EnableColor() {
        int colorRid = getT10EnableColorRid();
        if (colorRid != 0) {
            return ThemeManager.getColorStateList(colorRid);
        }
        return null;
    }
}
