/*
 * Shared constants for the SMS push screens, plus a cycling colour palette. The constants cover
 * the page-type extra and its two values, chart limits, verification-code values, a payment-result
 * delay and phone input lengths. The palette is filled once from ThemeManager when the class is
 * initialised. getNextColor hands the colours out in a fixed order and wraps around, and
 * resetColors starts the sequence again from the first entry.
 */
package com.galmevo.wusms;

import com.galmevo.base.ui.theme.ThemeManager;

public final class ConstValue {
    /**
     * Extra key whose value is one of the PAGE_TYPE_FORM_* constants below.
     */
    public static final String KEY_PAGE_TYPE = "k.page.type";
    public static final int PAGE_TYPE_FORM_TIME = 0; // 从时间序列
    public static final int PAGE_TYPE_FORM_DEV = 1;  // 从设备序列

    /** 每个Y轴分段的点数 */
    public static final int MAX_Y_AXIS = 5;
    /** 当前图表最大显示时间数目 */
    public static final int MAX_SHOW_DATE = 15;

    public static final int VERIFICATION_CODE_NOT_BIND = 1003;
    public static final int VERIFICATION_CODE_HAS_BIND = 1004;
    /**
     * 2 * 1000 evaluates to 2000.
     */
    public static final int VERIFICATION_CODE_REPEAT_SEC = 2 * 1000;
    public static final int VERIFICATION_CODE_MAX_SEC = 1000;

    /**
     * 延迟获取购买结果毫秒数
     */
    public static final int DELAY_PAY_SUCC_MS = 1 * 1000;

    /**
     * Eleven characters is the longest phone number input allowed; MAX_PHONE_CODE_SIZE caps the
     * code input at four.
     */
    public static final int MAX_PHONE_NUMBER_SIZE = 11;
    public static final int MAX_PHONE_CODE_SIZE = 4;

    /**
     * One position shared by every caller of getNextColor. It is never bounded, only reduced
     * modulo the array length at read time.
     */
    private static int sHomeColorIndex = 0;
    /**
     * 44 colours in six rows: odd c, even c, odd t, even t, odd b, even b. They are read once at
     * class initialisation, so a theme change after that does not alter these values.
     */
    private static final int[] sHomeColors = {
            ThemeManager.getColor(R.color.smsp_rate_color_c3), ThemeManager.getColor(R.color.smsp_rate_color_c5), ThemeManager.getColor(R.color.smsp_rate_color_c7), ThemeManager.getColor(R.color.smsp_rate_color_c9), ThemeManager.getColor(R.color.smsp_rate_color_c11), ThemeManager.getColor(R.color.smsp_rate_color_c13), ThemeManager.getColor(R.color.smsp_rate_color_c15),
            ThemeManager.getColor(R.color.smsp_rate_color_c2), ThemeManager.getColor(R.color.smsp_rate_color_c4), ThemeManager.getColor(R.color.smsp_rate_color_c6), ThemeManager.getColor(R.color.smsp_rate_color_c8), ThemeManager.getColor(R.color.smsp_rate_color_c10), ThemeManager.getColor(R.color.smsp_rate_color_c12), ThemeManager.getColor(R.color.smsp_rate_color_c14),
            ThemeManager.getColor(R.color.smsp_rate_color_t1), ThemeManager.getColor(R.color.smsp_rate_color_t3), ThemeManager.getColor(R.color.smsp_rate_color_t5), ThemeManager.getColor(R.color.smsp_rate_color_t7), ThemeManager.getColor(R.color.smsp_rate_color_t9), ThemeManager.getColor(R.color.smsp_rate_color_t11), ThemeManager.getColor(R.color.smsp_rate_color_t13), ThemeManager.getColor(R.color.smsp_rate_color_t15),
            ThemeManager.getColor(R.color.smsp_rate_color_t2), ThemeManager.getColor(R.color.smsp_rate_color_t4), ThemeManager.getColor(R.color.smsp_rate_color_t6), ThemeManager.getColor(R.color.smsp_rate_color_t8), ThemeManager.getColor(R.color.smsp_rate_color_t10), ThemeManager.getColor(R.color.smsp_rate_color_t12), ThemeManager.getColor(R.color.smsp_rate_color_t14),
            ThemeManager.getColor(R.color.smsp_rate_color_b1), ThemeManager.getColor(R.color.smsp_rate_color_b3), ThemeManager.getColor(R.color.smsp_rate_color_b5), ThemeManager.getColor(R.color.smsp_rate_color_b7), ThemeManager.getColor(R.color.smsp_rate_color_b9), ThemeManager.getColor(R.color.smsp_rate_color_b11), ThemeManager.getColor(R.color.smsp_rate_color_b13), ThemeManager.getColor(R.color.smsp_rate_color_b15),
            ThemeManager.getColor(R.color.smsp_rate_color_b2), ThemeManager.getColor(R.color.smsp_rate_color_b4), ThemeManager.getColor(R.color.smsp_rate_color_b6), ThemeManager.getColor(R.color.smsp_rate_color_b8), ThemeManager.getColor(R.color.smsp_rate_color_b10), ThemeManager.getColor(R.color.smsp_rate_color_b12), ThemeManager.getColor(R.color.smsp_rate_color_b14),
    };

    /**
     * 获取下一个色值
     * @return 色值
     */
    public static int getNextColor() {
        // Post-increment reads the current slot first, then advances. With 44 entries the first
        // call returns index 0, the 44th returns index 43, and the 45th wraps to index 0.
        return sHomeColors[sHomeColorIndex++ % sHomeColors.length];
    }

    /**
     * Call this before colouring a fresh set of items so the first item again gets sHomeColors[0].
     */
    public static void resetColors() {
        sHomeColorIndex = 0;
    }
}
