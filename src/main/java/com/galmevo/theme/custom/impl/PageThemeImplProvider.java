/*
 * Default page and layout theme provider; it only passes its starting theme to the base class,
 * where updateTheme later changes it.
 */
package com.galmevo.theme.custom.impl;

import com.galmevo.theme.WuThemeStyle;
import com.galmevo.theme.custom.BaseWuThemeProvider;
import com.galmevo.theme.custom.PageThemeProvider;

/**
 * 默认的页面、布局文件主题提供者。
 */
public class PageThemeImplProvider extends BaseWuThemeProvider implements PageThemeProvider {

    public PageThemeImplProvider(WuThemeStyle themeStyle) {
        super(themeStyle);
    }
}
