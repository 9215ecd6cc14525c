package com.ixnezo.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Cuts the text of an edit box to a longest length; 0 means no limit.
 */
public class EditTextWatcher implements TextWatcher {
    private final int mMaxLen;

    public EditTextWatcher(int maxLen) {
        mMaxLen = maxLen;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (mMaxLen > 0 && s.length() > mMaxLen) {
            s.delete(mMaxLen, s.length());
        }
    }
}
