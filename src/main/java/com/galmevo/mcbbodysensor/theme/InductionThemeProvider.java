/*
 * Supplies the control-page fragment class for the current theme style through a lazily created
 * singleton.
 */
package com.galmevo.mcbbodysensor.theme;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.mcbbodysensor.ui.InductionControlFragment;
import com.galmevo.mcbbodysensor.ui.InductionNewControlFragment;
import com.galmevo.theme.WuThemeManager;
import com.galmevo.theme.custom.BaseWuThemeProvider;

public class InductionThemeProvider extends BaseWuThemeProvider {

    private static volatile InductionThemeProvider sProvider;

    private InductionThemeProvider() {}

    /**
     * Double-checked locking on the volatile field creates a single instance, and registers it
     * with the theme manager only at that first creation.
     */
    public static InductionThemeProvider getProvider() {
        if (sProvider == null) {
            synchronized (InductionThemeProvider.class) {
                if (sProvider == null) {
                    sProvider = new InductionThemeProvider();
                    WuThemeManager.getManager().addCustomThemeProvider(sProvider);
                }
            }
        }
        return sProvider;
    }

    public Class<? extends BaseFragment> getControlPageClazz() {
        Class<?> clazz = null;
        // DARK and LIGHT select InductionNewControlFragment, and WHITE and BLACK select
        // InductionControlFragment. Any other style returns null, so callers must handle null.
        switch (mThemeStyle) {
            case DARK:
            case LIGHT:
                clazz = InductionNewControlFragment.class;
                break;
            case WHITE:
            case BLACK:
                clazz = InductionControlFragment.class;
                break;
            default:
                break;
        }
        return (Class<? extends BaseFragment>) clazz;
    }
}
