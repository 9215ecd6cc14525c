package com.galmevo.theme.custom;

import com.galmevo.theme.WuThemeStyle;

/**
 * 主题拦截器，WuThemeManager.updateTheme应用主题前可替换当前主题。
 */
public interface WuThemeInterceptor {
    /**
     * @param wuTheme 当前主题
     * @return 实际要应用的主题
     */
    WuThemeStyle interceptTheme(WuThemeStyle wuTheme);
}
