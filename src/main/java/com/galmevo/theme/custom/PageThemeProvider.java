package com.galmevo.theme.custom;

/**
 * 页面、布局文件的主题提供者。
 */
public interface PageThemeProvider extends WuThemeProvider {
}
