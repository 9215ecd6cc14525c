package com.ixnezo.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The older version's name of the program's text view that shrinks its text to fit.
 */
public class AutoScaleTextView extends com.galmevo.view.custom.AutoScaleTextView {
    public AutoScaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
