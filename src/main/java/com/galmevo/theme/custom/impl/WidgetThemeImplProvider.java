/*
 * Default widget theme provider; its constructor takes the starting theme directly instead of
 * asking the theme manager.
 */
package com.galmevo.theme.custom.impl;

import com.galmevo.theme.WuThemeStyle;
import com.galmevo.theme.custom.BaseWuThemeProvider;
import com.galmevo.theme.custom.WidgetThemeProvider;

/**
 * 默认的控件主题提供者。
 */
public class WidgetThemeImplProvider extends BaseWuThemeProvider implements WidgetThemeProvider {

    public WidgetThemeImplProvider(WuThemeStyle themeStyle) {
        super(themeStyle);
    }
}
