/*
 * Supplies the air-conditioner screens with drawables and colors that match the current theme
 * style. A single lazily created instance registers itself with WuThemeManager once, when it is
 * first built. Each getter switches on the inherited mThemeStyle: LIGHT and WHITE share one
 * resource, and DARK and BLACK share another. Any other style yields 0, or null for the gradient.
 * Drawable getters return raw resource IDs, while color getters resolve the ID through
 * ThemeManager.getColor.
 */
package com.galmevo.commonaircon.theme;

import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.commonaircon.R;
import com.galmevo.theme.WuThemeManager;
import com.galmevo.theme.custom.BaseWuThemeProvider;

/**
 * 空调相关皮肤的具体实现
 */
public class CommonAirconProvider extends BaseWuThemeProvider {

    /**
     * The private constructor forces callers through getProvider, so registration with the theme
     * manager happens exactly once.
     */
    private CommonAirconProvider() { }

    /**
     * volatile makes the double-checked lock below publish a fully constructed instance to other
     * threads.
     */
    private static volatile CommonAirconProvider sProvider;
    public static CommonAirconProvider getProvider() {
        if (sProvider == null) {
            synchronized (CommonAirconProvider.class) {
                if (sProvider == null) {
                    sProvider = new CommonAirconProvider();
                    // Registration runs inside the lock, right after construction, so concurrent
                    // first calls cannot register two providers.
                    WuThemeManager.getManager().addCustomThemeProvider(sProvider);
                }
            }
        }
        return sProvider;
    }

    /**
     * Background shape for a mode option while the unit is off.
     */
    @DrawableRes
    public int getModeOffShapeRid() {
        // Stays 0 when the style matches none of the cases, which callers receive as "no
        // drawable".
        int curResId = 0;
        switch (mThemeStyle) {
            case LIGHT:
            case WHITE:
                curResId = R.drawable.cmac_shape_round_mode_off;
                break;

            case DARK:
            case BLACK:
                curResId = R.drawable.cmac_shape_round_mode_off_black;
                break;
        }

        return curResId;
    }

    /** 模式选项禁用状态背景形状图像资源ID */
    @DrawableRes
    public int getModeDisableShapeRid() {
        int curResId = 0;
        switch (mThemeStyle) {
            case LIGHT:
            case WHITE:
                curResId = R.drawable.cmac_shape_round_mode_disable;
                break;

            case DARK:
            case BLACK:
                curResId = R.drawable.cmac_shape_round_mode_disable_black;
                break;
        }

        return curResId;
    }

    /** 关机状态下滤镜颜色 */
    @ColorInt
    public int getModeOffFilterColor() {
        // The default case returns 0 directly, so a resource ID of 0 is never passed to
        // ThemeManager.getColor.
        int colorResId = 0;
        switch (mThemeStyle) {
            case LIGHT:
            case WHITE:
                colorResId = R.color.cmac_prog_mode_off_start;
                break;

            case DARK:
            case BLACK:
                colorResId = R.color.cmac_prog_mode_off_black_start;
                break;

            default:
                return 0;
        }

        return ThemeManager.getColor(colorResId);
    }

    /** 关机状态下渐变颜色 */
    @Nullable
    public int[] getModeOffShaderColors() {
        // Two-stop gradient from the start and end colors. It stays null for styles outside the
        // four handled ones, hence the Nullable annotation.
        int[] result = null;
        switch (mThemeStyle) {
            case LIGHT:
            case WHITE:
                // The start color here is the same resource that getModeOffFilterColor uses for
                // light styles, so the filter matches the gradient's first stop.
                result = new int[]{ThemeManager.getColor(R.color.cmac_prog_mode_off_start),
                                   ThemeManager.getColor(R.color.cmac_prog_mode_off_end)};
                break;

            case DARK:
            case BLACK:
                result = new int[]{ThemeManager.getColor(R.color.cmac_prog_mode_off_black_start),
                                   ThemeManager.getColor(R.color.cmac_prog_mode_off_black_end)};
                break;
        }
        return result;
    }

    /** 关机状态下控制不可用形状drawable */
    @DrawableRes
    public int getModeOffCtrlShapeRid() {
        // Returns a resource ID, not a color.
        int resId = 0;
        switch (mThemeStyle) {
            case LIGHT:
            case WHITE:
                resId = R.drawable.cmac_shape_60wt_ctrl_unable;
                break;

            case DARK:
            case BLACK:
                resId = R.drawable.cmac_shape_60wt_ctrl_unable_black;
                break;
        }

        return resId;
    }

    /** 智能选项描边颜色 */
    @ColorInt
    public int getSmartStrokeColor() {
        int curResId = 0;
        switch (mThemeStyle) {
            case LIGHT:
            case WHITE:
                curResId = R.color.bsvw_txt_60_tint_no_add;
                break;

            case DARK:
            case BLACK:
                curResId = R.color.bsvw_txt_60_stroke;
                break;

            default:
                return 0;
        }

        return ThemeManager.getColor(curResId);
    }

    /** 模式选项进度条背景阴影色，打开状态加“#33”透明度 */
    @ColorInt
    public int getModeProgressShadowColor(boolean powerOn, byte mode) {
        int progressShadowColor = 0;
        switch (mThemeStyle) {
            case LIGHT:
            case WHITE:
                if (powerOn) {
                    int modeShadowColor = getModeShadowColor(powerOn, mode);
                    // Alpha 51 is 0x33, about 20% opacity. The RGB of the mode's shadow color is
                    // kept and only its transparency is replaced. For example, an opaque
                    // 0xFF3080C0 becomes 0x333080C0.
                    progressShadowColor = Color.argb(51, Color.red(modeShadowColor),
                            Color.green(modeShadowColor), Color.blue(modeShadowColor));
                }
                // When power is off, both style branches leave 0, which is fully transparent.
                break;

            case DARK:
            case BLACK:
                if (powerOn) {
                    progressShadowColor = ThemeManager.getColor(R.color.comm_black_60);
                }
                break;
        }

        return progressShadowColor;
    }

    /** 模式按钮阴影色值，未打开电源时返回透明 */
    @ColorInt
    public int getModeShadowColor(boolean powerOn, byte mode) {
        int curColorId = 0;
        switch (mThemeStyle) {
            case LIGHT:
            case WHITE:
                if (powerOn) {
                    // Mode index selects the color: 0 auto, 1 cold, 2 aref, 3 wind, 4 hot. Any
                    // other byte leaves the ID at 0 and yields a transparent shadow.
                    switch (mode) {
                        case 0:
                            curColorId = R.color.cmac_btn_mode_auto_end;
                            break;

                        case 1:
                            curColorId = R.color.cmac_btn_mode_cold_end;
                            break;

                        case 2:
                            curColorId = R.color.cmac_btn_mode_aref_end;
                            break;

                        case 3:
                            curColorId = R.color.cmac_btn_mode_wind_end;
                            break;

                        case 4:
                            curColorId = R.color.cmac_btn_mode_hot_end;
                            break;

                        default:
                            break;
                    }
                }
                break;

            case DARK:
            case BLACK:
                if (powerOn) {
                    // Dark styles use one neutral shadow for every mode.
                    curColorId = R.color.comm_black_60;
                }
                break;
        }

        // A zero ID is never resolved; 0 is returned as a transparent color instead.
        if (curColorId != 0) {
            return ThemeManager.getColor(curColorId);
        } else {
            return 0;
        }
    }

    /** 通用控制状态颜色值 */
    @ColorInt
    public int getCtrlStateColor(boolean enable) {
        // The disabled state uses the same gray in both style families; only the enabled color
        // differs.
        int curResId = 0;
        switch (mThemeStyle) {
            case LIGHT:
            case WHITE:
                if (enable) {
                    curResId = R.color.bsvw_txt_60_black;
                } else {
                    curResId = R.color.bsvw_txt_60_gray;
                }
                break;

            case DARK:
            case BLACK:
                if (enable) {
                    curResId = R.color.comm_white;
                } else {
                    curResId = R.color.bsvw_txt_60_gray;
                }
                break;

            default:
                return 0;
        }

        return ThemeManager.getColor(curResId);
    }

    /** 通用控制按钮选中背景色 */
    @ColorInt
    public int getCtrlSelectedColor() {
        int colorResId = 0;
        switch (mThemeStyle) {
            case LIGHT:
            case WHITE:
                colorResId = R.color.comm_white;
                break;

            case DARK:
            case BLACK:
                colorResId = R.color.bsvw_dialog_press_black;
                break;

            default:
                return 0;
        }
        return ThemeManager.getColor(colorResId);
    }

    /** 模式选择菜单扫风阴影色 */
    @ColorInt
    public int getModeWindDirShadowColor() {
        // Only dark styles get a shadow; light and white styles return 0, a transparent color.
        int dirShadowColor = 0;
        switch (mThemeStyle) {
            case DARK:
            case BLACK:
                dirShadowColor = ThemeManager.getColor(R.color.comm_black_60);
                break;
        }
        return dirShadowColor;
    }

    /**
     * Color for a control that cannot be used. In light styles it matches the smart-option stroke
     * color.
     */
    @ColorInt
    public int getCtrlUnableColor() {
        int colorResId = 0;
        switch (mThemeStyle) {
            case LIGHT:
            case WHITE:
                colorResId = R.color.bsvw_txt_60_tint_no_add;
                break;

            case DARK:
            case BLACK:
                colorResId = R.color.cmac_ctrl_selected;
                break;

            default:
                return 0;
        }

        return ThemeManager.getColor(colorResId);
    }

    /**
     * Text color for the battery description; light styles reuse the gray from the disabled
     * control state.
     */
    @ColorInt
    public int getBatteryDescColor() {
        int colorResId = 0;
        switch (mThemeStyle) {
            case LIGHT:
            case WHITE:
                colorResId = R.color.bsvw_txt_60_gray;
                break;

            case DARK:
            case BLACK:
                colorResId = R.color.cmac_ctrl_battery;
                break;

            default:
                return 0;
        }

        return ThemeManager.getColor(colorResId);
    }

    /** 控制单位文字颜色 */
    @ColorInt
    public int getCtrlUnitColor() {
        int ctrlUnitColor = 0;
        switch (mThemeStyle) {
            case LIGHT:
            case WHITE:
                // Holds a color resource ID despite the variable name; it is resolved to a color
                // value at the return.
                ctrlUnitColor = R.color.cmac_ctrl_unit;
                break;

            case DARK:
            case BLACK:
                ctrlUnitColor = R.color.comm_black;
                break;

            default:
                return 0;
        }
        return ThemeManager.getColor(ctrlUnitColor);
    }
}
