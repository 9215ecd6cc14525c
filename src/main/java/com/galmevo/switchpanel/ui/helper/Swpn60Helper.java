/*
 * Maps a road index to one of four key colours and cycles after the last one.
 */
package com.galmevo.switchpanel.ui.helper;

import android.support.annotation.ColorRes;

import com.galmevo.switchpanel.R;

/**
 * 60控制页按键的颜色：每一路一种，用于按键上的小圆点和圆环
 */
public class Swpn60Helper {
    private static final int[] KEY_COLORS = {
            R.color.swpn_60_key_color1,
            R.color.swpn_60_key_color2,
            R.color.swpn_60_key_color3,
            R.color.swpn_60_key_color4,
    };

    /**
     * @param index 路序号，从0开始；超出时循环使用
     * @return 颜色资源ID
     */
    @ColorRes
    public static int getKeyColor(int index) {
        // Example: index 5 gives 5 % 4 = 1, the second colour; index -1 also gives 1.
        return KEY_COLORS[Math.abs(index) % KEY_COLORS.length];
    }
}
