package com.galmevo.theme.custom;

import com.galmevo.theme.WuThemeStyle;

/**
 * 主题提供者，由WuThemeManager在主题变化时通知。
 */
public interface WuThemeProvider {
    /**
     * 更新当前主题
     * @param wuTheme 新的主题
     */
    void updateTheme(WuThemeStyle wuTheme);
}
