package com.galmevo.wukit.protocol.speech.data;

import android.support.annotation.NonNull;

import com.galmevo.wukit.protocol.speech.data.word.ActionItem;
import com.galmevo.wukit.protocol.speech.data.word.ExecutorItem;
import com.galmevo.wukit.protocol.speech.data.word.ParamItem;
import com.galmevo.wukit.protocol.speech.data.word.SpeechItem;

/**
 * One speech item found in the recognised text, with the index where its word starts.
 */
public class StringMatchResult {
    private SpeechItem mItem;
    private int mIndex;

    public StringMatchResult(@NonNull SpeechItem item, int index) {
        mItem = item;
        mIndex = index;
    }

    @NonNull
    public SpeechItem getSpeechItem() {
        return mItem;
    }

    /**
     * Length of the matched word in the text.
     */
    public int getLength() {
        return mItem.mKeyLength;
    }

    public boolean isExecutor() {
        return mItem instanceof ExecutorItem;
    }

    public boolean isAction() {
        return mItem instanceof ActionItem;
    }

    public boolean isParam() {
        return mItem instanceof ParamItem;
    }

    /**
     * An executor that names its target completely: one device or a scene. Text after it is
     * read as its actions and parameters first.
     */
    public boolean isPrimaryExecutor() {
        if (!isExecutor()) {
            return false;
        }
        ExecutorItem item = (ExecutorItem) mItem;
        return item.isSpecificDev() || item.isSceneItem();
    }

    @Override
    public String toString() {
        return mIndex + ":" + mItem;
    }
}
