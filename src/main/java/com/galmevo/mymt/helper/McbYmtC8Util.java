/*
 * Static helpers that turn raw C8 device values into display strings, resource ids and validity
 * checks. They keep no state and read strings through ShareData.sAppContext or ThemeManager.
 */
package com.galmevo.mymt.helper;

import android.content.Context;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mymt.R;
import com.galmevo.wukit.ShareData;

public class McbYmtC8Util {

    /** 不支持 PM2.5 */
    public static final int PM25_DISABLE = 0x8000;

    /**
     * 根据模式描述得到模式
     * @param mode 描述
     * @return 模式
     */
    public static byte getModeByDesc(String mode){
        return 0;
    }

    /**
     * Only the exact marker PM25_DISABLE (0x8000, 32768) means unsupported, so any other reading,
     * including 0 or a negative value, counts as supported.
     */
    public static boolean getXfSupportPm25(int pm25){
        return PM25_DISABLE != pm25;
    }

    /**
     * 根据风量级别得到风量string
     * @param wind 风量级别
     * @return 风量描述
     */
    public static String getWindStr(int wind) {
        // The context comes from ShareData.sAppContext, so it must be set before this is called.
        Context ctx = ShareData.sAppContext;
        // The high string is preset, so any level other than 1 to 3 (for example 0 or 4) still
        // gets a label and shows as high.
        String   str = ctx.getString(R.string.cmac_wind_high);
        switch (wind) {
            case 1:
                str = ctx.getString(R.string.cmac_wind_low);
                break;
            case 2:
                str = ctx.getString(R.string.cmac_wind_middle);
                break;
            case 3:
                str = ctx.getString(R.string.cmac_wind_high);
                break;
            default:
                break;
        }
        return str;
    }

    public static int getCtrlModeIcon(byte mode){
        return R.drawable.mymt_colorful_short_mode_fresh;
    }

    public static boolean isVaildData(short data) {
        // (short) 0x8000 is -32768, the smallest short, so every other value, including 0 and
        // negatives, is valid.
        return data != (short) 0x8000;
    }

    /**
     * 根据模式得到模式描述
     * @param mode 模式
     * @return 模式描述
     */
    public static String parseModeDesc(byte mode) {
        int resId;
        // Modes 1, 2, 3 and 5 have their own strings; 4, 0 and any other byte fall through to the
        // hot water plus fan description.
        switch (mode) {
            case 1:
                resId = R.string.mymt_mode_cold;
                break;
            case 2:
                resId = R.string.mymt_mode_hot_fan;
                break;
            case 3:
                resId = R.string.mymt_mode_hot_water;
                break;
            case 5:
                resId = R.string.mymt_mode_fresh;
                break;
            default:
                resId = R.string.mymt_mode_hot_water_fan;
                break;
        }
        return ThemeManager.getString(resId);
    }

}
