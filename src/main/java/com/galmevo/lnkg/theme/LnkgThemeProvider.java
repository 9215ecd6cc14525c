/*
 * Supplies theme-dependent resources for the linkage screens: each getter switches on the
 * inherited mThemeStyle and returns a drawable id, a resolved color, a fragment class, a flag or a
 * page generator. WHITE and LIGHT share the light resources and BLACK and DARK share the dark
 * ones. The home page fragment, title visibility and page generator choices instead group DARK
 * with LIGHT. For a style outside these four, drawable getters return 0, color getters return 0 or
 * -1, and getLnkgPageGenerator returns null. A single instance is created lazily and registered
 * with WuThemeManager as a custom theme provider.
 */
package com.galmevo.lnkg.theme;

import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.lnkg.DefaultLnkgPageGenerator;
import com.galmevo.lnkg.HomeLnkgPageGenerator;
import com.galmevo.lnkg.R;
import com.galmevo.lnkg.api.LnkgPageGenerator;
import com.galmevo.lnkg.ui.CmtyLnkgDevListFragment;
import com.galmevo.lnkg.ui.home.CmtyLnkgHomePageFragment;
import com.galmevo.theme.WuThemeManager;
import com.galmevo.theme.custom.BaseWuThemeProvider;

public class LnkgThemeProvider extends BaseWuThemeProvider {
    private LnkgThemeProvider() {
    }

    /**
     * volatile so that the double-checked lock in getProvider publishes a fully built instance to
     * other threads.
     */
    private static volatile LnkgThemeProvider sProvider;

    /**
     * Registration with WuThemeManager happens inside the lock together with creation, so the
     * provider is registered only once.
     */
    public static LnkgThemeProvider getProvider() {
        if (sProvider == null) {
            synchronized (LnkgThemeProvider.class) {
                if (sProvider == null) {
                    sProvider = new LnkgThemeProvider();
                    WuThemeManager.getManager().addCustomThemeProvider(sProvider);
                }
            }
        }
        return sProvider;
    }

    @DrawableRes
    public int getGridItemBgRid() {
        // 0 stays as the result when mThemeStyle is none of the four handled styles; the other
        // drawable getters below follow the same rule.
        int resRid = 0;
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                resRid = R.drawable.lnkg_selector_lnkg_item_grid;
                break;
            case BLACK:
            case DARK:
                resRid = R.drawable.lnkg_selector_lnkg_item_grid_black;
                break;
        }
        return resRid;
    }

    @DrawableRes
    public int getA1PanelBgRid() {
        int resRid = 0;
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                resRid = R.drawable.lnkg_selector_lnkg_item_a1_panel;
                break;
            case BLACK:
            case DARK:
                resRid = R.drawable.lnkg_selector_lnkg_item_a1_panel_black;
                break;
        }
        return resRid;
    }

    @DrawableRes
    public int getLnkgModuleShapeRid() {
        int resRid = 0;
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                resRid = R.drawable.lnkg_shape_rect_module_item;
                break;
            case BLACK:
            case DARK:
                resRid = R.drawable.lnkg_shape_rect_module_item_black;
                break;
        }
        return resRid;
    }

    @DrawableRes
    public int getLnkgModuleDisableShapeRid() {
        int resRid = 0;
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                resRid = R.drawable.lnkg_shape_rect_module_item_disable;
                break;
            case BLACK:
            case DARK:
                resRid = R.drawable.lnkg_shape_rect_module_item_disable_black;
                break;
        }
        return resRid;
    }

    @DrawableRes
    public int getLnkgGroupNoRid() {
        // Returns 0 whatever the theme, as getLnkgChildNoRid below also does.
        return 0;
    }

    @DrawableRes
    public int getLnkgChildNoRid() {
        return 0;
    }

    @DrawableRes
    public int getTypeGridTextColor() {
        // Resolves the chosen color resource through ThemeManager.getColor, so the result is a
        // color value rather than a resource id; an unhandled style returns 0 without any lookup.
        int resRid = 0;
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                resRid = R.color.comm_white;
                break;
            case BLACK:
            case DARK:
                resRid = R.color.comm_gray;
                break;
            default:
                return 0;
        }
        return ThemeManager.getColor(resRid);
    }

    public Class<? extends BaseFragment> getDevListClass() {
        Class<? extends BaseFragment> fClass = null;
        switch (mThemeStyle) {
            // Because default comes first, it covers WHITE, BLACK and any other style and gives
            // the device list fragment; only DARK and LIGHT get the home page fragment.
            default:
                fClass = CmtyLnkgDevListFragment.class;
                break;
            case DARK:
            case LIGHT:
                fClass = CmtyLnkgHomePageFragment.class;
                break;
        }
        return fClass;
    }

    @ColorInt
    public int getLnkgModuleItemShadowColor(@ColorInt int color) {
        // Light styles keep the red, green and blue of the given color and set alpha to 51 (about
        // 20% of 255), so 0xFF3366CC becomes 0x333366CC. Dark styles ignore the argument and use
        // comm_black_40.
        int resRid = 0;
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                return Color.argb(51, Color.red(color), Color.green(color), Color.blue(color));
            case BLACK:
            case DARK:
                resRid = R.color.comm_black_40;
                break;
            default:
                return 0;
        }
        return ThemeManager.getColor(resRid);
    }

    @ColorInt
    public int getLnkgModuleDisThenBgColor() {
        // The fallback -1 is the color int 0xFFFFFFFF, opaque white, and not 0 as in the other
        // color getters.
        int resRid = 0;
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                resRid = R.color.color_light_bg_offline;
                break;
            case BLACK:
            case DARK:
                resRid = R.color.color_dark_text_set;
                break;
            default:
                return -1;
        }
        return ThemeManager.getColor(resRid);
    }

    @ColorInt
    public int getLnkgCustomShadowColor(boolean isTimer) {
        int resRid = 0;
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                resRid = isTimer ? R.color.lnkg_rule_timer_shadow : R.color.lnkg_rule_custom_shadow;
                break;
            case BLACK:
            case DARK:
                resRid = R.color.comm_black_60;
                break;
            default:
                return 0;
        }
        return ThemeManager.getColor(resRid);
    }

    @DrawableRes
    public int getTryShapeRid() {
        int res = 0;
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                res = R.drawable.lnkg_shape_lnkg_rule_try;
                break;
            case BLACK:
            case DARK:
                res = R.drawable.lnkg_shape_lnkg_rule_try_black;
                break;
        }
        return res;
    }

    public boolean getDevListShowTitile() {
        // The title is hidden only for DARK and LIGHT, the same styles that getDevListClass sends
        // to the home page fragment.
        boolean res = true;
        switch (mThemeStyle) {
            case DARK:
            case LIGHT:
                res = false;
                break;
        }
        return res;
    }

    public LnkgPageGenerator getLnkgPageGenerator() {
        // DARK and LIGHT get the home generator and WHITE and BLACK get the default one; any other
        // style leaves null, which callers must handle.
        LnkgPageGenerator generator = null;
        switch (mThemeStyle) {
            case DARK:
            case LIGHT:
                generator = HomeLnkgPageGenerator.newInstance();
                break;
            case WHITE:
            case BLACK:
                generator = DefaultLnkgPageGenerator.newInstance();
                break;
        }
        return generator;
    }

}
