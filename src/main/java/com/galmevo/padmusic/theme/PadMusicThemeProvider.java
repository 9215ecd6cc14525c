/*
 * Picks app-specific drawable resource ids from the inherited mThemeStyle, using one lazily
 * created instance that registers itself with the theme manager on first access.
 */
package com.galmevo.padmusic.theme;

import com.galmevo.padmusic.R;
import com.galmevo.theme.WuThemeManager;
import com.galmevo.theme.custom.BaseWuThemeProvider;

public class PadMusicThemeProvider extends BaseWuThemeProvider {
    /**
     * Volatile lets the double-checked lock in getProvider publish a fully built instance to other
     * threads.
     */
    private static volatile PadMusicThemeProvider sProvider;


    private PadMusicThemeProvider() {
    }

    public static PadMusicThemeProvider getProvider() {
        if (sProvider == null) {
            synchronized (PadMusicThemeProvider.class) {
                if (sProvider == null) {
                    sProvider = new PadMusicThemeProvider();
                    // Registering inside the lock hands the manager this instance only once, on
                    // the first call.
                    WuThemeManager.getManager().addCustomThemeProvider(sProvider);
                }
            }
        }
        return sProvider;
    }


    /**
     * 获取不可以点击背景基础色（分颜色主题和黑夜模式）
     */
    public int getDisableShapeRid() {
        int disbleDrawble = 0;
        // WHITE and LIGHT share one drawable, and BLACK and DARK the other; any other style
        // returns 0.
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                disbleDrawble = R.drawable.pdmc_shape_round_mode_disable;
                break;
            case BLACK:
            case DARK:
                disbleDrawble = R.drawable.pdmc_shape_round_mode_disable_black;
                break;
        }
        return disbleDrawble;
    }

    /**
     * 获取搜索框背景颜色
     */
    public int getSearchShapeBg() {
        int res = 0;
        // Same style pairing as getDisableShapeRid, with 0 for unmatched styles.
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                res = R.drawable.pdmc_shape_rect_black_5;
                break;
            case BLACK:
            case DARK:
                res = R.drawable.pdmc_shape_rect_white_66;
                break;
        }
        return res;
    }
}
