package com.galmevo.theme.custom;

/**
 * 控件的主题提供者。
 */
public interface WidgetThemeProvider extends WuThemeProvider {
}
