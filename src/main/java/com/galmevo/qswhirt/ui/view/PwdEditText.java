package com.galmevo.qswhirt.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * Edit box for a short code, such as a channel number.
 */
public class PwdEditText extends AppCompatEditText {
    public PwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
