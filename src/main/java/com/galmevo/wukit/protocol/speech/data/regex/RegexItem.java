/*
 * Matches a regular expression against leading prefixes of an input string and, when one matches,
 * hands that prefix to a subclass to build a speech item. The constructor fixes whether the
 * longest or the shortest matching prefix is chosen.
 */
package com.galmevo.wukit.protocol.speech.data.regex;

import android.support.annotation.NonNull;

import com.galmevo.wukit.protocol.speech.data.StringMatchResult;
import com.galmevo.wukit.protocol.speech.data.word.SpeechItem;

import java.util.List;

public abstract class RegexItem {
    private String mRgStr;
    private boolean mMaxLenMatch;
    public RegexItem(@NonNull String rgStr) {
        this(rgStr, false);
    }

    public RegexItem(@NonNull String rgStr, boolean maxLenMatch) {
        mRgStr = rgStr;
        mMaxLenMatch = maxLenMatch;
    }

    /**
     * Tries prefixes from the whole string down to one character and returns the first that
     * matches in full. For pattern "a+" on "aab" it tests "aab", then "aa", which matches. The
     * empty prefix is never tried.
     */
    private String maxMatchStr(String str) {
        for (int idx = str.length(); idx > 0; idx--) {
            String matchStr = str.substring(0, idx);
            if (matchStr.matches(mRgStr)) {
                return matchStr;
            }
        }
        return null;
    }

    /**
     * Tries prefixes from the empty string upward, so an empty match is tested first. For "a+" on
     * "aab" it returns "a".
     */
    private String minMatchStr(String str) {
        for (int idx = 0; idx <= str.length(); idx++) {
            String matchStr = str.substring(0, idx);
            if (matchStr.matches(mRgStr)) {
                return matchStr;
            }
        }
        return null;
    }

    protected abstract SpeechItem buildSpeechItem(@NonNull String keyWord, @NonNull List<StringMatchResult> extraResult);
    /**
     * Returns null when no prefix matches; otherwise extraResult is passed unchanged to the
     * subclass with the matched prefix.
     */
    public SpeechItem match(@NonNull String str, @NonNull List<StringMatchResult> extraResult) {
        String matchStr = mMaxLenMatch ? maxMatchStr(str) : minMatchStr(str);
        if (matchStr != null) {
            return buildSpeechItem(matchStr, extraResult);
        } else {
            return null;
        }
    }
}
