package com.galmevo.theme;

/**
 * 皮肤风格。
 * WuThemeManager saves the selected style as its ordinal, so new styles go at the end.
 */
public enum WuThemeStyle {
    /**
     * 白色（默认）
     */
    WHITE,
    /**
     * 浅色
     */
    LIGHT,
    /**
     * 深色
     */
    DARK,
    /**
     * 黑色
     */
    BLACK
}
