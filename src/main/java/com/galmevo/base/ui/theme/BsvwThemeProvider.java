/*
 * Supplies colours, drawables and resource ids that depend on the current theme style in
 * mThemeStyle. A single instance is created lazily and registered with WuThemeManager on first
 * access. Each getter switches on the style, with LIGHT and WHITE sharing one value and DARK and
 * BLACK sharing another. In most getters any other style gives 0 or null, while a few route it to
 * the light value through their default branch. Some getters resolve the value through
 * ThemeManager; others return raw resource ids that the caller must resolve.
 */
package com.galmevo.base.ui.theme;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;

import com.galmevo.base.R;
import com.galmevo.theme.WuThemeManager;
import com.galmevo.theme.custom.BaseWuThemeProvider;

public class BsvwThemeProvider extends BaseWuThemeProvider {
    /**
     * volatile, so the double-checked locking in getProvider publishes a fully constructed
     * instance to other threads.
     */
    private static volatile BsvwThemeProvider sProvider;


    private BsvwThemeProvider() {
    }

    public static BsvwThemeProvider getProvider () {
        if (sProvider == null) {
            synchronized (BsvwThemeProvider.class) {
                if (sProvider == null) {
                    // The second null check inside the lock stops two racing threads from each
                    // creating and registering a provider.
                    sProvider = new BsvwThemeProvider();
                    // 注册到主题管理类
                    WuThemeManager.getManager().addCustomThemeProvider(sProvider);
                }
            }
        }
        return sProvider;
    }

    @ColorInt
    public int getBlackLightestColor() {
        // Returns a resolved colour int. An unknown style returns 0 early, without a resource
        // lookup.
        int colorRes = 0;
        switch (mThemeStyle) {
            case LIGHT:
            case WHITE:
                colorRes = com.galmevo.theme.R.color.comm_black_5;
                break;
            case DARK:
            case BLACK:
                colorRes = com.galmevo.theme.R.color.black_theme_0D;
                break;
            default:
                return 0;
        }

        return ThemeManager.getColor(colorRes);
    }

    @ColorInt
    public int getCurtainColor() {
        // The dark styles use a literal colour instead of a resource. An unknown style leaves
        // color at 0.
        int color = 0;
        switch (mThemeStyle) {
            case LIGHT:
            case WHITE:
                color = ThemeManager.getColor(R.color.comm_main);
                break;
            case DARK:
            case BLACK:
                color = Color.parseColor("#2D84F9");
                break;
            default:
                break;
        }
        return color;
    }

    /**
     * 窗帘view的背景
     */
    @ColorInt
    public int getCurtainBg() {
        // Returns a drawable resource id, not a resolved colour, and 0 when no case matches.
        int rid = 0;
        switch (mThemeStyle) {
            case LIGHT:
            case WHITE:
                rid =  R.drawable.bsvw_curtain_bg_white;
                break;
            case DARK:
            case BLACK:
                rid = R.drawable.bsvw_curtain_bg_dark;
                break;
            default:
        }
        return rid;
    }

    /**
     * Resolves the gradient drawable through ThemeManager, or returns null for an unknown style.
     */
    public Drawable getGradientMainDrawable() {
        int rid = 0;
        switch (mThemeStyle) {
            case LIGHT:
            case WHITE:
                rid = R.drawable.bsvw_shape_sc_ap_config_bg;
                break;
            case DARK:
            case BLACK:
                rid = R.drawable.bsvw_shape_sc_ap_config_dark_bg;
                break;
            default:
                return null;
        }
        return ThemeManager.getDrawable(rid);
    }



    /**
     * The same three ARGB values are used for all four known styles. Any other style returns null,
     * so callers must handle null.
     */
    public int[] getWcColdProgressColors(){
        int[] colors = null;
        switch (mThemeStyle) {
            case BLACK:
            case DARK:
            case LIGHT:
            case WHITE:
                colors = new int[]{0xFF906A0C, 0xFFFFC538, 0xFFFED162};
                break;
            default:
        }
        return colors;
    }

    /**
     * As with the cold colours, one fixed three-stop set is used for every known style, and null
     * otherwise.
     */
    public int[] getMainProgressColors(){
        int[] colors = null;
        switch (mThemeStyle) {
            case BLACK:
            case DARK:
            case LIGHT:
            case WHITE:
                colors = new int[]{0xFF1F5A92, 0xFF2896FF, 0xFF46BCFF};
                break;
            default:
        }
        return colors;
    }

    /**
     * 阴影颜色
     * @param id 默认颜色
     */
    public int getColorShadowColor(int id) {
        // Light styles return the caller's id unchanged; dark styles substitute a fixed shadow id.
        // The result is a resource id, and 0 for unknown styles.
        int rid = 0;
        switch (mThemeStyle) {
            case LIGHT:
            case WHITE:
                rid = id;
                break;
            case DARK:
            case BLACK:
                rid = R.color.shadow_main_dark;
                break;
            default:
                break;
        }
        return rid;
    }

    /**
     * Unlike getMainColorShadowColor, this resolves to a colour int, and its dark styles use a
     * different shadow resource.
     */
    public int getProgressIconShadowColor() {
        int color = 0;
        switch (mThemeStyle) {
            case LIGHT:
            case WHITE:
                color = R.color.shadow_main_light;
                break;
            case DARK:
            case BLACK:
                color = R.color.shadow_home_dark;
                break;
            default:
                return 0;
        }
        return ThemeManager.getColor(color);
    }

    /**
     * Returns two colour stops per style family, and null for any other style.
     */
    public int[] getDisableProgressColors() {
        int[] colors = null;
        switch (mThemeStyle) {
            case BLACK:
            case DARK:
                colors = new int[] {0xFF3C424B, 0xFF1C1E22};
                break;
            case LIGHT:
            case WHITE:
                colors = new int[] {0xFFF0F5F8, 0xFFC5CEDA};
                break;
            default:
                break;
        }
        return colors;

    }

    /**
     * Returns a resource id, not a resolved colour; the caller must resolve it.
     */
    public int getMainColorShadowColor() {
        int color = 0;
        switch (mThemeStyle) {
            case LIGHT:
            case WHITE:
                color = R.color.shadow_main_light;
                break;
            case DARK:
            case BLACK:
                color = R.color.shadow_main_dark;
                break;
            default:
                break;
        }
        return color;
    }

    /**
     * Both dark styles reuse the main dark shadow id; only the light styles get the alarm shadow.
     */
    public int getAlarmColorShadowColor() {
        int shadowColor = 0;
        switch (mThemeStyle) {
            case LIGHT:
            case WHITE:
                shadowColor = R.color.shadow_alarm_light;
                break;
            case DARK:
            case BLACK:
                shadowColor = R.color.shadow_main_dark;
                break;
            default:
        }
        return shadowColor;
    }

    /**
     * Returns a drawable resource id, and 0 if the style matches none of the four cases.
     */
    public int getDisableBtnDrawable() {
        int id = 0;
        switch (mThemeStyle) {
            case LIGHT:
            case WHITE:
                id = R.drawable.bsvw_shape_state_round_disable;
                break;
            case DARK:
            case BLACK:
                id = R.drawable.bsvw_shape_state_round_disable_dark;
                break;
            default:
                break;
        }
        return id;
    }

    /**
     * Returns a colour resource id; the dark styles share the main dark shadow id.
     */
    public int getDisableBtnColor() {
        int color = 0;
        switch (mThemeStyle) {
            case LIGHT:
            case WHITE:
                color = R.color.color_light_bg_offline_icon;
                break;
            case DARK:
            case BLACK:
                color = R.color.shadow_main_dark;
                break;
            default:
                break;
        }
        return color;
    }

    /**
     * Returns a drawable resource id, and 0 for an unknown style.
     */
    public int getSpeechFloatBallBgRid() {
        int id = 0;
        switch (mThemeStyle) {
          case WHITE:
          case LIGHT:
              id = R.drawable.bsvw_shape_main_color_circle_stoke_white;
              break;
          case BLACK:
          case DARK:
              id = R.drawable.bsvw_shape_main_color_circle_stoke_black;
              break;
            default:
        }
        return id;
    }

    /**
     * This getter never returns 0: every style other than BLACK or DARK, including unknown ones,
     * gets the light id.
     */
    public int getCmpgTabIconColorRes() {
        int id;
        switch (mThemeStyle) {
            case BLACK:
            case DARK:
                id = R.color.bsvw_color_tab_item_main_dark;
                break;
            default:
                id = R.color.bsvw_color_tab_item_main_light;
                break;
        }
        return id;
    }

    /**
     * As in getCmpgTabIconColorRes, the default branch covers LIGHT, WHITE and unknown styles with
     * the light id.
     */
    public int getDevShortTitleColor() {
        int id;
        switch (mThemeStyle) {
            case BLACK:
            case DARK:
                id = R.color.color_dark_bg_device;
                break;
            default:
                id = R.color.color_light_bg_title;
                break;
        }
        return id;
    }

    /**
     * The default branch gives the light id to every style that is not dark.
     */
    public int getDevShortGotoTextColor() {
        int id;
        switch (mThemeStyle) {
            case BLACK:
            case DARK:
                id = R.color.color_dark_bg_offline_icon;
                break;
            default:
                id = R.color.color_light_bg_device;
                break;
        }
        return id;
    }

    /**
     * Returns a drawable id; the default branch supplies the light shape for all non-dark styles.
     */
    public int getDevShortBgDialog() {
        int id;
        switch (mThemeStyle) {
            case BLACK:
            case DARK:
                id = R.drawable.bsvw_shape_dev_short_black;
                break;
            default:
                id = R.drawable.bsvw_shape_dev_short;
        }
        return id;
    }

    /**
     * Returns a drawable resource id, and 0 when no case matches.
     */
    public int getDisabShortExtraBtnDrawable() {
        int id = 0;
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                id = R.drawable.bsvw_shape_state_round_extra_disab;
                break;
            case BLACK:
            case DARK:
                id = R.drawable.bsvw_shape_state_round_extra_disab_dark;
                break;
            default:
        }
        return id;
    }

    public int getWeekSetNormalColor() {
        int id = 0;
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                id = R.color.comm_black_10;
                break;
            case DARK:
            case BLACK:
                id = R.color.comm_week_set_bg;
                break;
            default:
        }
        // The zero check skips the lookup, because resolving resource 0 would throw, so an unknown
        // style yields 0.
        return id == 0 ? 0 : ThemeManager.getColor(id);
    }
}
