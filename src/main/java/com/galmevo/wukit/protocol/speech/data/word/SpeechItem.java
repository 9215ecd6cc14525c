package com.galmevo.wukit.protocol.speech.data.word;

import android.support.annotation.NonNull;

import java.util.Locale;

/**
 * A word the speech engine can match at the start of the recognised text. The key is kept
 * upper-cased with the same fixed locale the engine applies to the text, so letters match
 * whatever case they were configured in.
 */
public abstract class SpeechItem implements Comparable<SpeechItem>, Cloneable {
    private static final String SF_CN_DIGITS = "零一二三四五六七八九";

    /** 匹配用的关键字 */
    public String mKeyStr;
    /** 关键字长度 */
    public int mKeyLength;
    /** 原始关键字, 用于反馈语句 */
    private String mKeyWord;

    protected SpeechItem(@NonNull String keyWord) {
        setKeyWord(keyWord);
    }

    private void setKeyWord(@NonNull String keyWord) {
        mKeyWord = keyWord;
        mKeyStr = keyWord.toUpperCase(Locale.CHINA);
        mKeyLength = mKeyStr.length();
    }

    /**
     * Lower values sort first among keys of the same length.
     */
    protected abstract int getPriority();

    /**
     * A shallow copy of the item under the same key; null if the copy cannot be made.
     */
    protected SpeechItem simpleClone() {
        try {
            return (SpeechItem) clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public String getKeyWord() {
        return mKeyWord;
    }

    /**
     * The same item keyed with its digits written the other way, since the recogniser may give
     * either "1" or "一": Arabic digits become Chinese ones, or, for a key without Arabic digits,
     * Chinese digits become Arabic. Null when the key holds no digit of either kind.
     */
    public SpeechItem numberSwitchItem() {
        boolean hasArabic = false;
        for (int i = 0; i < mKeyWord.length(); i++) {
            char ch = mKeyWord.charAt(i);
            if (ch >= '0' && ch <= '9') {
                hasArabic = true;
                break;
            }
        }

        StringBuilder sb = new StringBuilder(mKeyWord.length());
        boolean switched = false;
        for (int i = 0; i < mKeyWord.length(); i++) {
            char ch = mKeyWord.charAt(i);
            int cnIdx = SF_CN_DIGITS.indexOf(ch);
            if (hasArabic && ch >= '0' && ch <= '9') {
                sb.append(SF_CN_DIGITS.charAt(ch - '0'));
                switched = true;
            } else if (!hasArabic && cnIdx >= 0) {
                sb.append((char) ('0' + cnIdx));
                switched = true;
            } else {
                sb.append(ch);
            }
        }
        if (!switched) {
            return null;
        }

        SpeechItem item = simpleClone();
        if (item != null) {
            item.setKeyWord(sb.toString());
        }
        return item;
    }

    /**
     * Longer keys sort first, so the longest word wins a match; keys of the same length are
     * ordered by priority. Items comparing equal are matched together.
     */
    @Override
    public int compareTo(@NonNull SpeechItem other) {
        if (mKeyLength != other.mKeyLength) {
            return other.mKeyLength - mKeyLength;
        }
        return getPriority() - other.getPriority();
    }

    @Override
    public String toString() {
        return mKeyWord;
    }
}
