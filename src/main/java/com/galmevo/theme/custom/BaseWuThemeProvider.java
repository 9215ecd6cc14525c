package com.galmevo.theme.custom;

import com.galmevo.theme.WuThemeManager;
import com.galmevo.theme.WuThemeStyle;

/**
 * 主题提供者基类，保存当前主题供子类按主题选择资源。
 */
public abstract class BaseWuThemeProvider implements WuThemeProvider {
    /**
     * 当前主题，由updateTheme更新
     */
    protected WuThemeStyle mThemeStyle;

    /**
     * Starts with the manager's current theme. Providers that the manager itself creates use the
     * other constructor, as the manager is not yet available then.
     */
    protected BaseWuThemeProvider() {
        this(WuThemeManager.getManager().getWuTheme());
    }

    protected BaseWuThemeProvider(WuThemeStyle themeStyle) {
        mThemeStyle = themeStyle;
    }

    @Override
    public void updateTheme(WuThemeStyle wuTheme) {
        mThemeStyle = wuTheme;
    }
}
