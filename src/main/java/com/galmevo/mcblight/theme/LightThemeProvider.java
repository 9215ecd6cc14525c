package com.galmevo.mcblight.theme;

import com.galmevo.mcblight.R;
import com.galmevo.theme.WuThemeManager;
import com.galmevo.theme.custom.BaseWuThemeProvider;

/**
 * Theme-dependent resources of the light group tiles: light themes get a light tile with dark
 * text, dark themes a dark tile with light text.
 */
public class LightThemeProvider extends BaseWuThemeProvider {
    private static volatile LightThemeProvider sProvider = null;

    private LightThemeProvider() {}

    public static LightThemeProvider getProvider() {
        if (sProvider == null) {
            synchronized (LightThemeProvider.class) {
                if (sProvider == null) {
                    sProvider = new LightThemeProvider();
                    WuThemeManager.getManager().addCustomThemeProvider(sProvider);
                }
            }
        }
        return sProvider;
    }

    private boolean isDark() {
        switch (mThemeStyle) {
            case DARK:
            case BLACK:
                return true;
            default:
                return false;
        }
    }

    /** Tile background drawable */
    public int getHomeGroupBack() {
        return isDark() ? R.drawable.mlgt_home_group_back_dark : R.drawable.mlgt_home_group_back;
    }

    /** Tile text colour resource */
    public int getHomeGroupTextColor() {
        return isDark() ? R.color.comm_white : R.color.comm_black_85;
    }

    /** Icon tint colour resource of a light that is off */
    public int getHomeGroupIconColor() {
        return isDark() ? R.color.comm_white : R.color.comm_offline_color;
    }
}
