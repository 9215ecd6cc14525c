/*
 * Turns the aircon's numeric mode, wind speed, wind direction, temperature and power values into
 * texts, drawable ids and gradient colours for the UI. Each method is a stateless static lookup.
 * Texts and colours are resolved through ThemeManager at call time, while the drawable methods
 * return resource ids for the caller to load. An unknown mode shows the cold look in the icon,
 * gradient and background methods, but gives an empty text in parseModeDesc.
 */
package com.galmevo.commonaircon.ui.utils;

import android.support.annotation.DrawableRes;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.commonaircon.R;

/**
 * Aircon UI utilities: texts, icons and colours of the common air conditioner values. Modes are 0 auto,
 * 1 cold, 2 dehumidify (aeration), 3 wind and 4 hot; shown wind speeds are 0 auto, 1 high,
 * 2 middle and 3 low; the wind direction is 0 fixed, any other value swinging.
 */
public class AcUiUtil {

    /**
     * Everything here is static; the private constructor keeps the class from being instantiated.
     */
    private AcUiUtil() { }

    /* Mode text */
    public static String parseModeDesc(int mode) {
        // rid is left unassigned only on the default path, which returns at once, so ThemeManager
        // is asked only for a known mode.
        int rid;
        switch (mode) {
            case 0:
                rid = R.string.cmac_mode_auto;
                break;
            case 1:
                rid = R.string.cmac_mode_cold;
                break;
            case 2:
                rid = R.string.cmac_mode_aeration;
                break;
            case 3:
                rid = R.string.cmac_mode_wind;
                break;
            case 4:
                rid = R.string.cmac_mode_hot;
                break;
            default:
                // An unknown mode such as 7 yields an empty text, while the icon, gradient and
                // background methods show cold for the same value.
                return "";
        }
        return ThemeManager.getString(rid);
    }

    /* Mode icon on the control */
    @DrawableRes
    public static int parseCtrlModeIcon(int mode) {
        // Mode 1 has no case of its own: it and every value outside 0 to 4 share the default cold
        // icon.
        switch (mode) {
            case 0:
                return R.drawable.cmac_colorful_short_mode_auto;
            case 2:
                return R.drawable.cmac_colorful_short_mode_aeration;
            case 3:
                return R.drawable.cmac_colorful_short_mode_wind;
            case 4:
                return R.drawable.cmac_colorful_short_mode_hot;
            default:
                return R.drawable.cmac_colorful_short_mode_cold;
        }
    }

    /* Mode gradient {start, end} */
    public static int[] parseModeShaderColor(int mode) {
        // start and end hold colour resource ids until the final line resolves them to colour
        // values.
        int start;
        int end;
        switch (mode) {
            case 0:
                start = R.color.cmac_prog_mode_auto_start;
                end = R.color.cmac_prog_mode_auto_end;
                break;
            case 2:
                start = R.color.cmac_prog_mode_aref_start;
                end = R.color.cmac_prog_mode_aref_end;
                break;
            case 3:
                start = R.color.cmac_prog_mode_wind_start;
                end = R.color.cmac_prog_mode_wind_end;
                break;
            case 4:
                start = R.color.cmac_prog_mode_hot_start;
                end = R.color.cmac_prog_mode_hot_end;
                break;
            default:
                start = R.color.cmac_prog_mode_cold_start;
                end = R.color.cmac_prog_mode_cold_end;
                break;
        }
        // The array holds resolved colours, not resource ids: index 0 is the gradient start and 1
        // its end. A new array is built on each call.
        return new int[]{ThemeManager.getColor(start), ThemeManager.getColor(end)};
    }

    /* Mode control background */
    @DrawableRes
    public static int getModeCtrlBackgroundRid(int mode) {
        // As with the icon, mode 1 and every value outside 0 to 4 get the cold background.
        switch (mode) {
            case 0:
                return R.drawable.cmac_shape_round_mode_auto;
            case 2:
                return R.drawable.cmac_shape_round_mode_aref;
            case 3:
                return R.drawable.cmac_shape_round_mode_wind;
            case 4:
                return R.drawable.cmac_shape_round_mode_hot;
            default:
                return R.drawable.cmac_shape_round_mode_cold;
        }
    }

    /* Wind text */
    public static String parseWindDesc(int wind) {
        int rid;
        switch (wind) {
            case 1:
                rid = R.string.cmac_wind_high;
                break;
            case 2:
                rid = R.string.cmac_wind_middle;
                break;
            case 3:
                rid = R.string.cmac_wind_low;
                break;
            default:
                // Wind 0 and every out-of-range value, e.g. -1 or 5, read as auto.
                rid = R.string.cmac_wind_auto;
                break;
        }
        return ThemeManager.getString(rid);
    }

    /* Swing text */
    public static String parseWindDirDesc(int windDirect) {
        // Only 0 counts as fixed; 1, 2 or a negative value all read as swinging.
        return ThemeManager.getString(windDirect == 0 ? R.string.cmac_wind_dir_fixed
                : R.string.cmac_wind_dir_swing);
    }

    /* Short swing text */
    public static String parseWindDirShortDesc(int windDirect) {
        // Same rule as parseWindDirDesc, with the short texts.
        return ThemeManager.getString(windDirect == 0 ? R.string.cmac_wind_dir_short_fixed
                : R.string.cmac_wind_dir_short_swing);
    }

    /* Temperature text */
    public static String parseTempDesc(byte temp) {
        // The byte is handed unchanged to the shared temperature formatter, so its unit and range
        // are the formatter's.
        return UiUtils.TempHum.getCentTempDesc(temp);
    }

    /* Power text */
    public static String parsePowerDesc(boolean on) {
        return ThemeManager.getString(on ? R.string.cmac_power_on : R.string.cmac_power_off);
    }
}
