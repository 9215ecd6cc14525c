/*
 * Holds the template items for a speech panel, one per language index, and supports deep copies
 * and lookup by language. clone copies the array and then each element, so changing the copy's
 * items leaves the original's items alone. findTemplateItem treats the language code as a plain
 * array index.
 */
package com.galmevo.mcbspeechpanel.data;

import android.support.annotation.Nullable;

import com.galmevo.wukit.tools.system.SysUtils;

import java.util.Arrays;

/**
 * @see McbSpeechPanelInfo
 */
public class ClibMbspTemplateInfo implements Cloneable {
    public ClibMbspTemplateItem[] mTempItems;

    public static String[] memberSequence() {
        return new String[] {
                "mTempItems",
        };
    }

    @Override
    protected ClibMbspTemplateInfo clone() throws CloneNotSupportedException {
        ClibMbspTemplateInfo cloneSelf = (ClibMbspTemplateInfo) super.clone();
        if (mTempItems != null) {
            cloneSelf.mTempItems = mTempItems.clone();
            for (int i = 0; i < mTempItems.length; ++i) {
                cloneSelf.mTempItems[i] = mTempItems[i].clone();
            }
        }
        return cloneSelf;
    }

    @Nullable
    public ClibMbspTemplateItem findTemplateItem(int language) {
        if (SysUtils.Arrays.isEmpty(mTempItems)) {
            return null;
        }
        // The index must lie in 0 to length-1. For example, with two items, language 1 returns
        // mTempItems[1], while 2 or -1 return null.
        return language >= 0 && language < mTempItems.length ? mTempItems[language] : null;
    }

    @Override
    public String toString() {
        return "ClibMbspTemplateInfo{" +
                "mTempItems=" + Arrays.toString(mTempItems) +
                '}';
    }
}
