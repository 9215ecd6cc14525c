package com.galmevo.centercontroller.theme;

import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;

import com.galmevo.commonaircon.theme.CommonAirconProvider;

/**
 * 空调控制器的主题资源: the air conditioner theme's off and disabled shapes and off colour.
 */
public final class CenterControllerThemeProvider {
    private static final CenterControllerThemeProvider sProvider = new CenterControllerThemeProvider();

    private CenterControllerThemeProvider() {
    }

    public static CenterControllerThemeProvider getProvider() {
        return sProvider;
    }

    /** 关状态按钮背景 */
    @DrawableRes
    public int getOffShapeRid() {
        return CommonAirconProvider.getProvider().getModeOffShapeRid();
    }

    /** 不可用按钮背景 */
    @DrawableRes
    public int getDisableShapeRid() {
        return CommonAirconProvider.getProvider().getModeDisableShapeRid();
    }

    /** 关状态图标滤镜颜色 */
    @ColorInt
    public int getModeOffFilterColor() {
        return CommonAirconProvider.getProvider().getModeOffFilterColor();
    }
}
