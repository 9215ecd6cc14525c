/*
 * Supplies theme-dependent drawable ids for the SMS push screens through one lazily created
 * instance. When that instance is first built, it registers itself with the shared theme manager
 * so the manager can consult it. Each getter maps the inherited mThemeStyle to a light or black
 * drawable variant.
 */
package com.galmevo.wusms.theme;

import android.support.annotation.DrawableRes;

import com.galmevo.theme.WuThemeManager;
import com.galmevo.theme.custom.BaseWuThemeProvider;
import com.galmevo.wusms.R;

public class WuSmsThemeProvider extends BaseWuThemeProvider {
    /**
     * volatile lets other threads see the fully built instance in the double-checked locking in
     * getProvider.
     */
    private volatile static WuSmsThemeProvider sProvider;
    private WuSmsThemeProvider() {}

    public static WuSmsThemeProvider getProvider() {
        if (sProvider == null) {
            synchronized (WuSmsThemeProvider.class) {
                if (sProvider == null) {
                    // Registration sits inside the lock next to creation, so the manager receives
                    // this provider once.
                    sProvider = new WuSmsThemeProvider();
                    WuThemeManager.getManager().addCustomThemeProvider(sProvider);
                }
            }
        }
        return sProvider;
    }

    @DrawableRes
    public int getHomeDisableRid(){
        // Styles other than the four listed leave this at 0, so callers get no drawable.
        int resId = 0;
        switch (mThemeStyle){
            case LIGHT:
            case WHITE:
                resId = R.drawable.smsp_shape_push_home_disable;
                break;
            case DARK:
            case BLACK:
                resId = R.drawable.smsp_shape_push_home_disable_black;
                break;
        }
        return resId;
    }

    @DrawableRes
    public int getPackageItemBgRid(){
        int resId = 0;
        switch (mThemeStyle){
            case LIGHT:
            case WHITE:
                resId = R.drawable.smsp_selector_package_item;
                break;
            case DARK:
            case BLACK:
                resId = R.drawable.smsp_selector_package_item_black;
                break;
        }
        return resId;
    }
}
