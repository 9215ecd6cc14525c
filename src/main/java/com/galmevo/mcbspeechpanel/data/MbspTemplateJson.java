/*
 * JSON form of a voice template: the base identity fields plus map_list, a map from language key
 * to a map of string keys and integer values. getTempMaps picks the inner map for a language,
 * falling back when the language is absent. getSortTempMaps turns that inner map into a list of
 * entries ordered by value. checkValid only tests that map_list has content.
 */
package com.galmevo.mcbspeechpanel.data;

import android.support.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MbspTemplateJson extends ClibMbspTemplateState {

    public final static String KEY_LANGUAGE_CN = "cn";
    public final static String KEY_LANGUAGE_EN = "en";

    private final static String KEY_MAP_LIST = "map_list";

    @JSONField(name = KEY_MAP_LIST)
    public Map<String, Map<String, Integer>> mKeyMaps;

    @Nullable
    private List<Map.Entry<String, Integer>> getSortTempMaps(
            @Nullable Map<String, Integer> tempMap) {
        // Returns null for a null or empty map. Otherwise it copies the entries into a new list
        // and sorts them by ascending value, so {b=2, a=1} becomes [a=1, b=2]; the map itself is
        // not reordered.
        if (!SysUtils.Arrays.isEmpty(tempMap)) {
            List<Map.Entry<String, Integer>> infoList = new ArrayList<>(tempMap.entrySet());
            Collections.sort(infoList, new Comparator<Map.Entry<String, Integer>>() {
                @Override
                public int compare(Map.Entry<String, Integer> o1, Map.Entry<String, Integer> o2) {
                    return o1.getValue() - o2.getValue();
                }
            });
            return infoList;
        }
        return null;
    }

    /**
     * The inner maps are not checked, so a map_list whose language maps are all empty still
     * passes.
     */
    public boolean checkValid() {
        return !SysUtils.Arrays.isEmpty(mKeyMaps);
    }

    @Nullable
    public List<Map.Entry<String, Integer>> getSortTempMaps(String language) {
        return getSortTempMaps(getTempMaps(language));
    }

    // 找不到对应语言时使用第一个映射表
    @Nullable
    public Map<String, Integer> getTempMaps(String language) {
        if (!SysUtils.Arrays.isEmpty(mKeyMaps)) {
            Set<Map.Entry<String, Map<String, Integer>>> entrySet = mKeyMaps.entrySet();
            Map.Entry<String, Map<String, Integer>> entry = null;
            // The first entry in the map's iteration order is kept as the fallback. A key equal to
            // language replaces it and ends the loop, so with keys cn then en, language "fr"
            // yields cn's map.
            for (Map.Entry<String, Map<String, Integer>> message : entrySet) {
                if (entry == null) {
                    entry = message;
                }
                if (SysUtils.Text.equals(language, message.getKey())) {
                    entry = message;
                    break;
                }
            }
            return entry == null ? null : entry.getValue();
        }
        return null;
    }

    @Override
    public String toString() {
        return "MbspTemplateJson{" +
                "mKeyMaps=" + mKeyMaps +
                ", mVendorId=" + mVendorId +
                ", mDeviceId=" + mDeviceId +
                ", mMajor=" + mMajor +
                ", mMinor=" + mMinor +
                '}';
    }
}
