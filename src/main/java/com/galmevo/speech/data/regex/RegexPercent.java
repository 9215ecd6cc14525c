/*
 * Recognizes a percentage given as one to three digits with an optional percent sign, or as one of
 * three Chinese phrases for one hundred, and wraps the matched words in a percent parameter item
 * valued at the number they name.
 */
package com.galmevo.speech.data.regex;

import android.support.annotation.NonNull;

import com.galmevo.wukit.protocol.speech.data.StringMatchResult;
import com.galmevo.wukit.protocol.speech.data.regex.RegexItem;
import com.galmevo.wukit.protocol.speech.data.word.ParamItem;
import com.galmevo.wukit.protocol.speech.data.word.SpeechItem;
import com.galmevo.wukit.protocol.speech.impl.ParamType;

import java.util.List;

public class RegexPercent extends RegexItem{

    public RegexPercent() {
        super("^(\\d{1,3}%?|一百|百分之百|百分之一百){1}$", true);
    }

    /**
     * Strips every percent sign, then tries suffixes from the longest down, and the first suffix
     * that is one to three digits, a hundred phrase, or 零 decides the value; e.g. "85%" gives 85
     * and "百分之一百" gives 100, while text with no matching suffix yields 0.
     */
    private int getPercentValue(String percent) {
        int percentValue = 0;
        String p = percent.replaceAll("%", "");
        for(int i = 0 ; i < p.length() ; ++i) {
            String temp = p.substring(i, p.length());
            if(temp.matches("^\\d{1,3}$")) {
                try {
                    percentValue = Integer.parseInt(temp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            } else if (temp.matches("^(一百|百分之百|百分之一百)$")) {
                percentValue = 100;
                break;
            } else if (temp.matches("^零$")) {
                percentValue = 0;
                break;
            }
        }
        return percentValue;
    }

    @Override
    protected SpeechItem buildSpeechItem(@NonNull String words, @NonNull List<StringMatchResult> results) {
        ParamItem paramItem = ParamItem.buildItem(words, ParamType.PARAM_PERCENT);
        paramItem.setValue(getPercentValue(words));
        return paramItem;
    }
}
