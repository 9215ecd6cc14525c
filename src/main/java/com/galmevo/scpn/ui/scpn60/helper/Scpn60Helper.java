/*
 * Maps a key index to one of eight color resources and wraps around, so indexes past the end reuse
 * colors.
 */
package com.galmevo.scpn.ui.scpn60.helper;

import android.support.annotation.ColorRes;

import com.galmevo.scpn.R;

/**
 * 场景面板60控制页按键的颜色：每个按键一种，用于按键上的小圆点和圆环
 */
public class Scpn60Helper {
    private static final int[] KEY_COLORS = {
            R.color.scpn_60_key_color1,
            R.color.scpn_60_key_color2,
            R.color.scpn_60_key_color3,
            R.color.scpn_60_key_color4,
            R.color.scpn_60_key_color5,
            R.color.scpn_60_key_color6,
            R.color.scpn_60_key_color7,
            R.color.scpn_60_key_color8,
    };

    /**
     * @param index 按键序号，从0开始；超出时循环使用
     * @return 颜色资源ID
     */
    @ColorRes
    public static int getKeyColor(int index) {
        // The index is taken as an absolute value modulo 8. Index 9 gives 1, the second color.
        // Index -3 gives 3, the fourth color.
        return KEY_COLORS[Math.abs(index) % KEY_COLORS.length];
    }
}
