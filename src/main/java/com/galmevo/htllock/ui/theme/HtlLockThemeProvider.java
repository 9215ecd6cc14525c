package com.galmevo.htllock.ui.theme;

import android.support.annotation.ColorRes;

import com.galmevo.htllock.R;
import com.galmevo.theme.WuThemeManager;
import com.galmevo.theme.custom.BaseWuThemeProvider;

/**
 * 汇泰龙门锁页面随主题变化的资源。
 */
public class HtlLockThemeProvider extends BaseWuThemeProvider {

    private static volatile HtlLockThemeProvider sProvider;

    private HtlLockThemeProvider() {
    }

    public static HtlLockThemeProvider getProvider() {
        if (sProvider == null) {
            synchronized (HtlLockThemeProvider.class) {
                if (sProvider == null) {
                    sProvider = new HtlLockThemeProvider();
                    WuThemeManager.getManager().addCustomThemeProvider(sProvider);
                }
            }
        }
        return sProvider;
    }

    /**
     * 添加用户页提示文字的颜色：深色主题用浅色文字。
     */
    @ColorRes
    public int getAddTipTextColor() {
        switch (mThemeStyle) {
            case BLACK:
            case DARK:
                return R.color.comm_white_60;
            default:
                return R.color.comm_black_60;
        }
    }
}
