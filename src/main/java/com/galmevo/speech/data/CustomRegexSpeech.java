/*
 * Rewrites a few colloquial whole sentences into fixed commands, using a rule table whose patterns
 * are compiled once when the class loads.
 */
package com.galmevo.speech.data;

import android.support.annotation.Nullable;

import java.util.regex.Pattern;

/**
 * 自定义说法: 把口语化的整句改写为语义引擎能识别的指令.
 */
public final class CustomRegexSpeech {

    /** 整句正则与改写后的指令, 按顺序匹配, 第一个匹配的生效 */
    private static final String[][] RULES = {
            {"^(好|太|有点)?热(死)?了$", "空调温度调低"},
            {"^(好|太|有点)?冷(死)?了$", "空调温度调高"},
    };

    /**
     * PATTERNS[i] holds the compiled RULES[i][0], so both arrays share indexes.
     */
    private static final Pattern[] PATTERNS = new Pattern[RULES.length];

    static {
        for (int i = 0; i < RULES.length; i++) {
            PATTERNS[i] = Pattern.compile(RULES[i][0]);
        }
    }

    private CustomRegexSpeech() {
    }

    /**
     * 改写语句, 去掉末尾的标点后整句匹配
     *
     * @return 改写后的指令, 没有匹配的说法时返回 null
     */
    @Nullable
    public static String decorateText(String text) {
        if (text == null) {
            return null;
        }
        // Example: " 太热了！" is trimmed and loses its trailing mark to become "太热了", which matches
        // the first rule, so the result is "空调温度调低".
        String words = text.trim().replaceAll("[。！？!?，,.]+$", "");
        for (int i = 0; i < PATTERNS.length; i++) {
            if (PATTERNS[i].matcher(words).matches()) {
                return RULES[i][1];
            }
        }
        return null;
    }
}
