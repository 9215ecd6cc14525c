/*
 * Turns 一半 at the start of the spoken content into a percent parameter with the fixed value 50.
 */
package com.galmevo.speech.data.regex;

import android.support.annotation.NonNull;

import com.galmevo.wukit.protocol.speech.data.StringMatchResult;
import com.galmevo.wukit.protocol.speech.data.regex.RegexItem;
import com.galmevo.wukit.protocol.speech.data.word.ParamItem;
import com.galmevo.wukit.protocol.speech.data.word.SpeechItem;
import com.galmevo.wukit.protocol.speech.impl.ParamType;

import java.util.List;

public class RegexTrend extends RegexItem{

    public RegexTrend() {
        super("^(一半)?$");
    }

    @Override
    protected SpeechItem buildSpeechItem(@NonNull String words, @NonNull List<StringMatchResult> results) {
        ParamItem paramItem = ParamItem.buildItem(words, ParamType.PARAM_PERCENT);
        paramItem.setValue(50.0F);
        return paramItem;
    }

    @Override
    public SpeechItem match(@NonNull String content, @NonNull List<StringMatchResult> results) {
        if(!content.startsWith("一半")) {
            return null;
        }
        return buildSpeechItem("一半", results);
    }
}
