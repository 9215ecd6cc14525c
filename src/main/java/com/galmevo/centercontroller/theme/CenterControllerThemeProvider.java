package com.galmevo.centercontroller.theme;

import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;

import com.galmevo.commonaircon.theme.CommonAirconProvider;

/**
 * Aircon controller theme resources: the air conditioner theme's off and disabled shapes and off colour.
 */
public final class CenterControllerThemeProvider {
    private static final CenterControllerThemeProvider sProvider = new CenterControllerThemeProvider();

    private CenterControllerThemeProvider() {
    }

    public static CenterControllerThemeProvider getProvider() {
        return sProvider;
    }

    /** Button background when off */
    @DrawableRes
    public int getOffShapeRid() {
        return CommonAirconProvider.getProvider().getModeOffShapeRid();
    }

    /** Disabled button background */
    @DrawableRes
    public int getDisableShapeRid() {
        return CommonAirconProvider.getProvider().getModeDisableShapeRid();
    }

    /** Icon filter colour when off */
    @ColorInt
    public int getModeOffFilterColor() {
        return CommonAirconProvider.getProvider().getModeOffFilterColor();
    }
}
