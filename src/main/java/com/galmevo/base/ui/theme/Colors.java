package com.galmevo.base.ui.theme;

import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.FloatRange;

import com.galmevo.base.api.UiShareData;

/**
 * Colour helpers and the UI colour scheme, with one value for the light themes and one for the
 * dark themes.
 */
public final class Colors {

    /**
     * Scheme colours: UiColor for text, OtherColor for marks and backgrounds.
     */
    public enum UiColorScheme {
        /** Main text. */
        UiColor2(0xD9000000, 0xD9FFFFFF),
        /** The main colour. */
        OtherColor1(0xFF2F80ED, 0xFF2F80ED),
        /** Marks that are not selected. */
        OtherColor4(0x66000000, 0x66FFFFFF),
        /** Item backgrounds and outlines. */
        OtherColor8(0x1A000000, 0x1AFFFFFF),
        /** Card backgrounds. */
        OtherColor12(0xFFFFFFFF, 0xFF2E343C);

        private final int mLightColor;
        private final int mDarkColor;

        UiColorScheme(@ColorInt int lightColor, @ColorInt int darkColor) {
            mLightColor = lightColor;
            mDarkColor = darkColor;
        }
    }

    private Colors() {
    }

    /**
     * The scheme colour of the current theme.
     */
    @ColorInt
    public static int getSchemeColor(UiColorScheme scheme) {
        return UiShareData.sThemeManager.isDeepColorTheme() ? scheme.mDarkColor : scheme.mLightColor;
    }

    /**
     * The colour with its alpha multiplied by the given factor.
     */
    @ColorInt
    public static int alphaColor(@FloatRange(from = 0, to = 1) float alpha, @ColorInt int color) {
        int a = Math.round(Color.alpha(color) * Math.max(0f, Math.min(1f, alpha)));
        return (color & 0x00FFFFFF) | (a << 24);
    }
}
