/*
 * Holds the ordered regex parameter items that the semantic engine tries.
 */
package com.galmevo.speech.data;

import com.galmevo.speech.data.regex.RegexPercent;
import com.galmevo.speech.data.regex.RegexTemp;
import com.galmevo.speech.data.regex.RegexTrend;
import com.galmevo.wukit.protocol.speech.data.regex.RegexItem;

/**
 * 语义引擎使用的正则参数项
 */
public final class RegexConst {

    /**
     * 按顺序尝试, 第一个匹配的生效: 温度在百分比之前, 否则 "26度" 中的 "26" 会被当作百分比.
     */
    public static final RegexItem[] RegexItems = new RegexItem[]{
            new RegexTemp(),
            new RegexPercent(),
            new RegexTrend(),
    };

    /**
     * Private constructor, since the class only holds the static array.
     */
    private RegexConst() {
    }
}
