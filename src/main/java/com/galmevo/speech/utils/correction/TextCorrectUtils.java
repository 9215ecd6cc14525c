/*
 * Fixes homophone mistakes in recognized text. updateWordItems turns the speech items' key strings
 * into words with per-character pinyin, sorted longest first. doCorrect scans a sentence left to
 * right and replaces each stretch whose pinyin equals a word's pinyin with that word. The word
 * list is swapped as a whole, so a correction reads either the old list or the new one.
 */
package com.galmevo.speech.utils.correction;

import com.galmevo.wukit.protocol.speech.data.word.SpeechItem;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.PinyinUtils;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 语音识别纠错: 识别常把词听成同音的别字 (如 "窗帘" 听成 "床帘"), 按拼音 (不计声调) 把这样的片段
 * 换回语义引擎认识的词.
 */
public class TextCorrectUtils {

    /** 纠错用的词, 长词在前; 只在 updateWordItems 中整体替换, 可在工作线程读取 */
    private volatile List<Word> mWords = Collections.emptyList();

    /**
     * 更新纠错用的词. 只取两个字及以上的词, 单字同音字太多, 易误改.
     */
    public void updateWordItems(List<SpeechItem> items) {
        List<Word> words = new ArrayList<>();
        List<String> keys = new ArrayList<>();
        if (items != null) {
            for (SpeechItem item : items) {
                String key = item.mKeyStr;
                // Null keys are skipped, and so are duplicates after the first.
                if (key == null || key.length() < 2 || keys.contains(key)) {
                    continue;
                }
                keys.add(key);
                words.add(new Word(key, toPinyins(key)));
            }
        }
        // Sorting by descending length puts longer words first, so at any position the first match
        // found is the longest one.
        Collections.sort(words, new Comparator<Word>() {
            @Override
            public int compare(Word w1, Word w2) {
                return w2.mText.length() - w1.mText.length();
            }
        });
        mWords = words;
    }

    /**
     * 纠错, 从左到右把拼音与某个词相同的片段换成该词 (长词优先).
     *
     * @return 纠错后的语句; 没有可改的片段时与原句相同
     */
    public String doCorrect(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        // Read once into a local, so an update from another thread cannot change the list during
        // this scan.
        List<Word> words = mWords;
        String[] pinyins = toPinyins(text);
        StringBuilder result = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            Word match = null;
            for (Word word : words) {
                if (word.matchAt(pinyins, i)) {
                    match = word;
                    break;
                }
            }
            if (match != null) {
                result.append(match.mText);
                // Skipping by the word's length works because toPinyins gives one entry per char,
                // so a word's pinyin array is as long as its text. Example: with 窗帘 in the list,
                // "打开床帘" keeps 打 and 开. Then, if 床 and 窗 give the same pinyin, 窗帘 matches at index
                // 2 and the result is "打开窗帘".
                i += match.mText.length();
            } else {
                result.append(text.charAt(i));
                i++;
            }
        }
        Log.Speech.d("correct [%s] to [%s]", text, result);
        return result.toString();
    }

    /**
     * 每个字的大写拼音 (不计声调), 非汉字为其大写形式.
     */
    private static String[] toPinyins(String text) {
        String[] pinyins = new String[text.length()];
        for (int i = 0; i < text.length(); i++) {
            String ch = String.valueOf(text.charAt(i));
            try {
                pinyins[i] = PinyinUtils.getUpperCasePinYin(ch);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // When the pinyin tool throws, the char's upper-case form is used instead, so the
                // sentence still has one entry per char.
                pinyins[i] = ch.toUpperCase();
            }
        }
        return pinyins;
    }

    private static final class Word {
        final String mText;
        final String[] mPinyins;

        Word(String text, String[] pinyins) {
            mText = text;
            mPinyins = pinyins;
        }

        /** 语句从 start 起的各字拼音是否与本词相同 */
        boolean matchAt(String[] textPinyins, int start) {
            // A word that would run past the end of the sentence cannot match.
            if (start + mPinyins.length > textPinyins.length) {
                return false;
            }
            for (int i = 0; i < mPinyins.length; i++) {
                if (!mPinyins[i].equals(textPinyins[start + i])) {
                    return false;
                }
            }
            return true;
        }
    }
}
