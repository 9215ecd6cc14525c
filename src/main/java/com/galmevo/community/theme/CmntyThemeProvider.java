package com.galmevo.community.theme;

import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;

import com.galmevo.community.R;
import com.galmevo.theme.WuThemeManager;
import com.galmevo.theme.custom.BaseWuThemeProvider;

/**
 * The themed colours and drawables of the community pages. Singleton: the first getProvider()
 * call creates it and registers it with WuThemeManager. LIGHT/WHITE and DARK/BLACK share values;
 * any other style gives 0.
 */
public class CmntyThemeProvider extends BaseWuThemeProvider {
    /** Volatile so the double-checked null test never sees a half-built instance. */
    private volatile static CmntyThemeProvider sProvider;

    private CmntyThemeProvider() {
    }

    public static CmntyThemeProvider getProvider() {
        if (sProvider == null) {
            synchronized (CmntyThemeProvider.class) {
                if (sProvider == null) {
                    sProvider = new CmntyThemeProvider();
                    WuThemeManager.getManager().addCustomThemeProvider(sProvider);
                }
            }
        }
        return sProvider;
    }

    /** The resource for the light styles or the dark ones, 0 for any other style. */
    private int pick(int light, int dark) {
        switch (mThemeStyle) {
            case LIGHT:
            case WHITE:
                return light;
            case DARK:
            case BLACK:
                return dark;
            default:
                return 0;
        }
    }

    /** Shadow of the tiles on the home page. */
    @ColorRes
    public int getHomeShadowColor() {
        return pick(R.color.shadow_main_light, R.color.shadow_home_dark);
    }

    /** Shadow of the buttons of the family menu. */
    @ColorRes
    public int getMenuShadowColor() {
        return pick(R.color.shadow_main_light, R.color.shadow_main_dark);
    }

    /** Shadow of the light-type label tile. */
    @ColorRes
    public int getLabelLightShadowColor() {
        return R.color.cmty_home_label_light_shadow;
    }

    /** Divider between the tabs of the home pages. */
    @DrawableRes
    public int getHomeTabDividerBg() {
        return pick(R.drawable.cmty_shape_tab_divider_light, R.drawable.cmty_shape_tab_divider_dark);
    }

    /** Background of a device tile that is online. */
    @DrawableRes
    public int getHomeOnlineBg() {
        return pick(R.drawable.cmty_home_item_online_light, R.drawable.cmty_home_item_online_dark);
    }

    /** Background of a device tile that is offline. */
    @DrawableRes
    public int getHomeOfflineBg() {
        return pick(R.drawable.cmty_home_item_offline_light, R.drawable.cmty_home_item_offline_dark);
    }

    /** Background of the search box. */
    @DrawableRes
    public int getEditBgRid() {
        return R.drawable.bsvw_wdgt_shape_edit_bg;
    }

    /** Background of a device item in a label. */
    @DrawableRes
    public int getLabelDevBgRid() {
        return pick(R.drawable.theme_selector_item_light, R.drawable.theme_selector_item_dark);
    }

    /** Background of a scene item. */
    @DrawableRes
    public int getSceneItemSelector() {
        return pick(R.drawable.theme_selector_item_light, R.drawable.theme_selector_item_dark);
    }

    /** Background of the round buttons. */
    @DrawableRes
    public int getCircleBtnBg() {
        return pick(R.drawable.bsvw_shape_main_color_circle_stoke_white,
                R.drawable.bsvw_shape_main_color_circle_stoke_black);
    }

    /**
     * Background of a tag (a small coloured button).
     *
     * @param index which of the tag colours, from 0
     */
    @DrawableRes
    public int getDevTagBg(int index) {
        switch (index % 3) {
            case 0:
                return R.drawable.cmty_dev_tag_bg_0;
            case 1:
                return R.drawable.cmty_dev_tag_bg_1;
            default:
                return R.drawable.cmty_dev_tag_bg_2;
        }
    }

    /** Text colour on a tag. */
    @ColorInt
    public int getDevTagTextColor() {
        return Color.WHITE;
    }
}
