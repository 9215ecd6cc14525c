/*
 * Supplies switch-panel drawables and colours that depend on the theme style. One shared instance
 * is created lazily and registered with WuThemeManager at creation. Every getter checks isDark and
 * returns either the black or the white variant of a resource.
 */
package com.galmevo.switchpanel.theme;

import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;

import com.galmevo.switchpanel.R;
import com.galmevo.theme.WuThemeManager;
import com.galmevo.theme.WuThemeStyle;
import com.galmevo.theme.custom.BaseWuThemeProvider;

/**
 * 开关面板的主题资源：按当前主题（浅色或深色）选择关闭态的背景和文字颜色
 */
public class SwitchPanelThemeProvider extends BaseWuThemeProvider {
    /**
     * Marked volatile so that the double-checked creation in getProvider hands other threads a
     * fully built instance.
     */
    private static volatile SwitchPanelThemeProvider sProvider;

    private SwitchPanelThemeProvider() {
    }

    public static SwitchPanelThemeProvider getProvider() {
        if (sProvider == null) {
            synchronized (SwitchPanelThemeProvider.class) {
                // Checked again under the lock so that two threads can't both create and register
                // a provider.
                if (sProvider == null) {
                    sProvider = new SwitchPanelThemeProvider();
                    WuThemeManager.getManager().addCustomThemeProvider(sProvider);
                }
            }
        }
        return sProvider;
    }

    private boolean isDark() {
        // Both DARK and BLACK use the dark resources, and any other style gets the light ones.
        return mThemeStyle == WuThemeStyle.DARK || mThemeStyle == WuThemeStyle.BLACK;
    }

    /** 60控制页关闭态按键的背景 */
    @DrawableRes
    public int get60BtnDisableColor() {
        return isDark() ? R.drawable.swpn_60_shape_disable_black : R.drawable.swpn_60_shape_disable_white;
    }

    /** 60控制页按键描述文字颜色 */
    @ColorRes
    public int get60BtnDisableDescColor() {
        return isDark() ? R.color.swpn_60_btn_desc_black : R.color.swpn_60_btn_desc_white;
    }

    /** 60控制页圆环中间文字颜色 */
    @ColorRes
    public int get60CenterTextColor() {
        return isDark() ? R.color.comm_white_90 : R.color.comm_black_90;
    }

    /** 关闭态按键的背景 */
    @DrawableRes
    public int getShortOffBg() {
        return isDark() ? R.drawable.swpn_dev_short_off_black : R.drawable.swpn_dev_short_off_white;
    }

    /** 关闭态按键的文字颜色 */
    @ColorRes
    public int getShortOffTextBg() {
        return isDark() ? R.color.swpn_short_color_off_text_b : R.color.swpn_short_color_off_text_w;
    }

    /** 关闭态按键的文字颜色（60控制页） */
    @ColorRes
    public int getShortOffTextColor() {
        // Returns the same resource as getShortOffTextBg.
        return getShortOffTextBg();
    }

    /** 风扇灯快捷页关闭态按键的背景 */
    @DrawableRes
    public int getShortFanOffBg() {
        return isDark() ? R.drawable.swpn_dev_fan_short_off_black : R.drawable.swpn_dev_fan_short_off_white;
    }

    /** 联动选择某一路的按键背景（选中态不同） */
    @DrawableRes
    public int getUnionCtrlBg() {
        return isDark() ? R.drawable.swpn_selector_union_ctrl_black : R.drawable.swpn_selector_union_ctrl_white;
    }

    /** 按键阴影颜色 */
    @ColorRes
    public int getShadowColor() {
        return isDark() ? R.color.swpn_shadow_color_b : R.color.swpn_shadow_color_w;
    }

    /** 定时按键不可用时的背景 */
    @DrawableRes
    public int getTimerDisableColor() {
        return isDark() ? R.drawable.swpn_timer_disable_black : R.drawable.swpn_timer_disable_white;
    }
}
