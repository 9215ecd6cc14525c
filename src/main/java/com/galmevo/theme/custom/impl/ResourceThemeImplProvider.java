/*
 * Default resource theme provider that adds nothing to the base class: it starts from the given
 * theme and follows updateTheme afterwards.
 */
package com.galmevo.theme.custom.impl;

import com.galmevo.theme.WuThemeStyle;
import com.galmevo.theme.custom.BaseWuThemeProvider;
import com.galmevo.theme.custom.ResourceThemeProvider;

/**
 * 默认的资源主题提供者。
 */
public class ResourceThemeImplProvider extends BaseWuThemeProvider implements ResourceThemeProvider {

    public ResourceThemeImplProvider(WuThemeStyle themeStyle) {
        super(themeStyle);
    }
}
