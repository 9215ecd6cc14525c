/*
 * Shrinks a TextView's font until a reference string fits the available width, searching between a
 * minimum size and the text size the view started with. The reference is the maxLenText attribute
 * or setter value when present, otherwise the current text, and the fit is recomputed whenever the
 * text or the width changes.
 */
package com.galmevo.view.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.galmevo.base.R;

public class AutoScaleTextView extends TextView {

    private Paint        textPaint;
    private String       mMaxLenTxt;
    /**
     * Upper bound of the search, captured at construction and kept separately because refitText
     * lowers the actual text size; this lets the text grow back later.
     */
    private float        preferredTextSize;
    private float        minTextSize;

    public AutoScaleTextView(Context context) {
        this(context,null);
    }

    public AutoScaleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.autoScaleTextViewStyle);
    }


    public AutoScaleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textPaint = new Paint();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoScaleTextView,
                defStyle,0);
        // Defaults to 10 pixels when the attribute is absent.
        minTextSize = a.getDimension(R.styleable.AutoScaleTextView_minTextSize,10);
        mMaxLenTxt = a.getString(R.styleable.AutoScaleTextView_maxLenText);
        a.recycle();

        preferredTextSize = getTextSize();
    }

    private void refitText(String text, int textWidth) {
        if (textWidth <= 0 || text == null || text.length() == 0) {
            return;
        }
        int targetWidth = textWidth - this.getPaddingLeft() - this.getPaddingRight();
        // Measures with a copy of the view's paint so trial sizes do not change the displayed
        // text.
        textPaint.set(this.getPaint());
        // 二分查找能放下文本的最大字号
        float highSize = preferredTextSize;
        float lowSize = minTextSize;
        // Stops once the bounds are within half a pixel; with preferred 40 and minimum 10 the
        // first trial is 25, and the upper bound drops to 25 if that is too wide.
        while((highSize - lowSize) > 0.5) {
            float size = (highSize + lowSize) / 2f;
            textPaint.setTextSize(size);
            if (textPaint.measureText(text) >= targetWidth ) {
                highSize = size;
            } else {
                lowSize = size;
            }
        }
        // lowSize is either the minimum or a size that measured narrower than the target, so the
        // text fits unless even the minimum is too wide.
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, lowSize);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only width changes trigger a refit, and getWidth already holds the new width here.
        if (w != oldw) {
            String text = mMaxLenTxt == null ? getText().toString(): mMaxLenTxt;
            refitText(text, getWidth());
        }
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
        // A fixed reference string gives the same size whatever text is shown.
        if (mMaxLenTxt != null) {
            refitText(mMaxLenTxt, getWidth());
        } else {
            refitText(text.toString(), getWidth());
        }
    }

    /**
     * Takes effect on the next text or width change; no refit happens here.
     */
    public void setMaxLenTxt(String text) {
        mMaxLenTxt = text;
    }

    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
    }
}
