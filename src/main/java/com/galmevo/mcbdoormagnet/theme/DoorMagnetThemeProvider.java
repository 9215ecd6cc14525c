/*
 * Lazily creates a single theme provider for the door magnet module and registers it with
 * WuThemeManager when it is first created. It then maps the current theme style to the fragment
 * class used as the control page. getProvider uses double-checked locking on a volatile field.
 */
package com.galmevo.mcbdoormagnet.theme;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.mcbdoormagnet.ui.DoorMagnetControlFragment;
import com.galmevo.mcbdoormagnet.ui.DoorMagnetNewControlFragment;
import com.galmevo.theme.WuThemeManager;
import com.galmevo.theme.custom.BaseWuThemeProvider;

/**
 * 智能门磁主题提供者
 */
public class DoorMagnetThemeProvider extends BaseWuThemeProvider {
    private static volatile DoorMagnetThemeProvider sProvider;

    private DoorMagnetThemeProvider() {

    }

    public static DoorMagnetThemeProvider getProvider() {
        if (sProvider == null) {
            synchronized (DoorMagnetThemeProvider.class) {
                if (sProvider == null) {
                    sProvider = new DoorMagnetThemeProvider();
                    // Registration happens inside the lock, right after construction, so
                    // addCustomThemeProvider runs once per process.
                    WuThemeManager.getManager().addCustomThemeProvider(sProvider);
                }
            }
        }
        return sProvider;
    }

    public Class<? extends BaseFragment> getControlPageCls() {
        // WHITE and BLACK use the older control fragment, while LIGHT and DARK use the new one;
        // any other style falls through to null.
        switch (mThemeStyle) {
            case WHITE:
            case BLACK:
                return DoorMagnetControlFragment.class;
            case LIGHT:
            case DARK:
                return DoorMagnetNewControlFragment.class;
        }
        return null;
    }
}
