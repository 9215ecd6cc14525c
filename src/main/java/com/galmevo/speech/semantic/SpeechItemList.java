/*
 * Indexes speech items by the first character of their key into buckets, with executors kept apart
 * from all other items, and scans a sentence left to right for known words. addItemToList stores
 * each item, plus its number-switched variant, in a sorted bucket and tracks the shortest key.
 * matchObjectByString tries an executor match, an object match, then the regex table at each
 * position, appending every hit to one result list and jumping past a matched word.
 * SpeechItem.compareTo decides which candidates the matchers reach first and which count as
 * equal-ranking alternatives.
 */
package com.galmevo.speech.semantic;

import android.support.annotation.NonNull;
import android.support.v4.util.SparseArrayCompat;
import android.text.TextUtils;

import com.galmevo.wukit.protocol.speech.data.StringMatchResult;
import com.galmevo.wukit.protocol.speech.data.regex.RegexItem;
import com.galmevo.wukit.protocol.speech.data.word.ExecutorItem;
import com.galmevo.wukit.protocol.speech.data.word.SpeechItem;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 语义检索器
 */
public final class SpeechItemList {
    /**
     * Characters whose codes differ by a multiple of 256 share a bucket, so the matchers still
     * confirm each key with startsWith.
     */
    private static final short INIT_HASH_NUM = 256;
    private static final short INIT_MIN_STR_LEN = Short.MAX_VALUE;
    private static Pattern numPattern = Pattern.compile("[0-9]*");
    /**
     * One static Matcher, reused by isNum through reset.
     */
    private static Matcher numMatcher = numPattern.matcher("");

    /**Hash桶的数量*/
    private int mHashNum = INIT_HASH_NUM;
    /**最小key字符串长度，有助于快速过滤.*/
    private int mMinLength = INIT_MIN_STR_LEN;
    /**
     * Executor items only; mObjList holds all other items. Each bucket list is kept sorted.
     */
    private SparseArrayCompat<List<SpeechItem>> mExeList;
    private SparseArrayCompat<List<SpeechItem>> mObjList;
    private RegexItem[] mRegexArray;

    public SpeechItemList() {
        mExeList = new SparseArrayCompat<>();
        mObjList = new SparseArrayCompat<>();
    }

    public void addItemToList(@NonNull SpeechItem item) {
        if (SysUtils.Text.isEmpty(item.mKeyStr)) {
            Log.Speech.d("invalid speechItem, type is " + item);
            return;
        }

        // The variant from numberSwitchItem, when not null, is indexed under its own key next to
        // the original.
        SpeechItem secondItem = item.numberSwitchItem();
        addItemToLocal(item);
        if (secondItem != null) {
            addItemToLocal(secondItem);
        }
    }

    private void addItemToLocal(@NonNull SpeechItem item) {
        // Example: 'A' (65) goes to bucket 65, and so does a character with code 0x7A41, since
        // 0x7A41 % 256 = 0x41 = 65.
        int hashKey = item.mKeyStr.charAt(0) % mHashNum;
        SparseArrayCompat<List<SpeechItem>> array = (item instanceof ExecutorItem) ? mExeList : mObjList;
        List<SpeechItem> list = array.get(hashKey);
        if (list == null) {
            list = new ArrayList<>();
            list.add(item);
            array.put(hashKey, list);
        } else {
            addItemToList(item, list);
        }

        // Uses mKeyLength, not the key string's length, to lower the scan cutoff.
        if (item.mKeyLength < mMinLength) {
            mMinLength = item.mKeyLength;
        }
    }

    /**
     * Equal items are skipped, and the bucket is re-sorted after each insert so the matchers can
     * rely on its order.
     */
    private void addItemToList(SpeechItem item, List<SpeechItem> list) {
        if (list.contains(item)) {
            return;
        }
        list.add(item);
        Collections.sort(list);
    }

    /**
     * Returns the non-executor items first, then the executors, bucket by bucket in ascending key
     * order.
     */
    public List<SpeechItem> getAllSpeechItem() {
        List<SpeechItem> list = new ArrayList<>();
        int size = mObjList.size();
        for (int i = 0; i < size; i++) {
            List<SpeechItem> items = mObjList.get(mObjList.keyAt(i));
            if (items == null) {
                continue;
            }
            list.addAll(items);
        }

        size = mExeList.size();
        for (int i = 0; i < size; i++) {
            List<SpeechItem> items = mExeList.get(mExeList.keyAt(i));
            if (items == null) {
                continue;
            }
            list.addAll(items);
        }
        return list;
    }

    public void setRegexItems(@NonNull RegexItem[] regexItems) {
        this.mRegexArray = regexItems;
    }

    /**
     * Matches text that starts with a number from 0 to 100, an optional ".5" and a unit from the
     * list: "26.5度开" matches, while "3档" does not.
     */
    private static final String checkPattern = "^((\\d{1,2}|100)(\\.5)?(%|度|℃|℉|摄氏度|华氏度)){1}.*";

    public StringMatchResult matchExeStringCache(final String string, int i,
                                                 List<StringMatchResult> resultItems) {
        int hashKey = string.charAt(0) % mHashNum;
        List<SpeechItem> cacheList = mExeList.get(hashKey);
        StringMatchResult matchRet = null;

        if (cacheList != null) {
            // Flags whether the text starts with a value and unit, so an all-digit key such as "2"
            // does not claim the "2" of "26度".
            boolean isVerifyNum = string.matches(checkPattern);
            SpeechItem last = null;
            // Walks the bucket from its end; a later prefix hit with a lower index overwrites
            // last, so the lowest-index hit wins unless the early break fires.
            for (int index = cacheList.size() - 1; index >= 0; --index) {
                SpeechItem item = cacheList.get(index);
                if (string.startsWith(item.mKeyStr)) {
                    if (isNum(item.mKeyStr)) {
                        if (!isVerifyNum) {
                            last = item;
                        }
                    } else {
                        // A key ending in a digit followed by a value and unit is taken at once:
                        // key "A1" on "A126度" leaves "26度", which matches.
                        if (isNum(item.mKeyStr.substring(item.mKeyStr.length() - 1))
                                && string.substring(item.mKeyStr.length()).matches(checkPattern)) {
                            // 类似3档，可以match
                            last = item;
                            break;
                        }
                        // 适用于任意配置的执行者
                        last = item;
                    }
                }
            }
            if (last != null) {
                // Adds every bucket item that ranks equal to the chosen one and has the identical
                // key, so one word naming several executors yields a result for each; the result
                // returned is the last one added.
                for (SpeechItem item : cacheList) {
                    if (last.compareTo(item) == 0) {
                        // 保证keyString一样，包括开、关这样的配置
                        if (last.mKeyStr.equals(item.mKeyStr)) {
                            matchRet = new StringMatchResult(item, i);
                            resultItems.add(matchRet);
                        }
                    }
                }
            }
        }
        return matchRet;
    }

    /**
     * True only for non-empty strings made solely of the digits 0 to 9.
     */
    private static boolean isNum(String string) {
        if (TextUtils.isEmpty(string)) {
            return false;
        }
        return numMatcher.reset(string).matches();
    }

    private StringMatchResult matchRegParams(String string, int i,
                                             List<StringMatchResult> resultItems) {
        if (mRegexArray == null) {
            return null;
        }
        // The first regex item that returns an item wins; each regex also sees the results found
        // so far.
        for (RegexItem regexItem : mRegexArray) {
            SpeechItem item = regexItem.match(string, resultItems);
            if (item != null) {
                StringMatchResult matchRet = new StringMatchResult(item, i);
                resultItems.add(matchRet);
                return matchRet;
            }
        }
        return null;
    }

    private StringMatchResult matchStringCache(final String string, int i,
                                               List<StringMatchResult> resultItems) {
        int hashKey = string.charAt(0) % mHashNum;
        List<SpeechItem> cacheList = mObjList.get(hashKey);
        SpeechItem last = null;
        StringMatchResult matchRet = null;
        if (cacheList == null) {
            return null;
        }

        // Walks forward: the first prefix hit is taken, and later hits are added while they rank
        // equal to it. The first unequal prefix hit ends the search, while non-matching keys are
        // just skipped.
        for (int index = 0; index < cacheList.size(); index++) {
            SpeechItem item = cacheList.get(index);
            if (string.startsWith(item.mKeyStr)) {
                if (last == null) {
                    last = item;
                    matchRet = new StringMatchResult(item, i);
                    resultItems.add(matchRet);
                } else {
                    if (item.compareTo(last) == 0) {
                        resultItems.add(new StringMatchResult(item, i));
                    } else {
                        break;
                    }
                }
            }
        }
        return matchRet;
    }

    public List<StringMatchResult> matchObjectByString(String string) {
        ArrayList<StringMatchResult> items = new ArrayList<>(32);
        if (string != null && !string.isEmpty()) {
            // Upper-cased with Locale.CHINA before matching, so a key holding lowercase letters
            // can never match.
            string = string.toUpperCase(Locale.CHINA);
            int maxIndex = string.length();

            int i = 0;
            //上一个匹配到的是primary类型执行者
            boolean lastIsPrimary = false;
            // Stops once fewer characters remain than the shortest key: with a minimum of 2 on a
            // 3-character sentence, only positions 0 and 1 are tried. With no items added the
            // minimum stays at Short.MAX_VALUE and the result is empty.
            for (; i < maxIndex && maxIndex - i >= mMinLength;) {
                String substring = string.substring(i);

                StringMatchResult matchRet = null;
                // After a primary executor match, objects are tried before executors; the flag is
                // only updated in the other branch, so it stays true for the rest of the sentence.
                if (lastIsPrimary) {
                    matchRet = matchStringCache(substring, i, items);
                    if (matchRet == null) {
                        matchRet = matchExeStringCache(substring, i, items);
                    }
                } else {
                    matchRet = matchExeStringCache(substring, i, items);
                    if (matchRet == null) {
                        matchRet = matchStringCache(substring, i, items);
                    } else {
                        lastIsPrimary = matchRet.isPrimaryExecutor();
                    }
                }

                // The regex table is consulted only when neither bucket matched.
                if (matchRet == null) {
                    matchRet = matchRegParams(substring, i, items);
                }

                // Skips past the matched word so its characters are not matched again; with no
                // match, the scan moves forward one character.
                if (matchRet != null) {
                    i += matchRet.getLength();
                } else {
                    i++;
                }
            }
        }
        return items;
    }

}
