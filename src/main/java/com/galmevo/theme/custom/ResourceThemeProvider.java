package com.galmevo.theme.custom;

/**
 * 资源的主题提供者。
 */
public interface ResourceThemeProvider extends WuThemeProvider {
}
