/*
 * Recognizes a spoken temperature of one or two digits with an optional half degree and a Celsius
 * or Fahrenheit unit, and builds a temperature parameter item holding the value in Celsius.
 * Float.MAX_VALUE marks a value that could not be read, and the item is flagged invalid when it
 * appears.
 */
package com.galmevo.speech.data.regex;

import android.support.annotation.NonNull;

import com.galmevo.wukit.protocol.speech.data.StringMatchResult;
import com.galmevo.wukit.protocol.speech.data.regex.RegexItem;
import com.galmevo.wukit.protocol.speech.data.word.ParamItem;
import com.galmevo.wukit.protocol.speech.data.word.SpeechItem;
import com.galmevo.wukit.protocol.speech.impl.ParamType;

import java.util.List;

public class RegexTemp extends RegexItem {

    public RegexTemp() {
        super("^(-|负|零下)?[0-9]{1,2}(\\.5)?(度|℃|℉|摄氏度|华氏度){1}.*$");
    }

    private float fah2centi(float fahrenheit) {
        return (float) ((fahrenheit - 32.0) / 1.8);
    }

    /**
     * Negative readings, and words with text after the unit that the constructor pattern still
     * admits, fail the Celsius and Fahrenheit checks and return the marker; e.g. "98℉" takes the
     * Fahrenheit branch as (98 - 32) / 1.8, about 36.7.
     */
    private float getTempValue(String word) {
        // 判断正负
        if (word.matches("^(-|负|零下){1}[0-9]{1,2}(\\.5)?(度|℃|℉|摄氏度|华氏度){1}$")) {
            return Float.MAX_VALUE;
        }

        // 判断单位
        if (word.matches("^[0-9]{1,2}(\\.5)?(度|℃|摄氏度){1}$")) {
            String tempValue = getTempValueString(word);
            if (tempValue != null) {
                return Float.parseFloat(tempValue);
            }
        }

        if (word.matches("^[0-9]{1,2}(\\.5)?(℉|华氏度){1}$")) {
            String tempValue = getTempValueString(word);
            if (tempValue != null) {
                return fah2centi(Float.parseFloat(tempValue));
            }
        }

        return Float.MAX_VALUE;
    }

    /**
     * Tries prefixes from one character shorter than the word down to one character and returns
     * the longest that is a plain number, e.g. "25.5度" yields "25.5"; null if none is.
     */
    private String getTempValueString(String word) {
        for(int i = word.length() - 1 ; i > 0 ; --i) {
            String temp = word.substring(0, i);
            if(temp.matches("^[0-9]{1,2}(\\.5)?$")) {
                return temp;
            }
        }
        return null;
    }

    @Override
    protected SpeechItem buildSpeechItem(@NonNull String words, @NonNull List<StringMatchResult> results) {
        ParamItem itemParam = ParamItem.buildItem(words, ParamType.PARAM_TEMP);
        float temp = getTempValue(words);
        itemParam.setValue(temp);
        itemParam.setInvalid(temp == Float.MAX_VALUE);
        return itemParam;
    }
}
