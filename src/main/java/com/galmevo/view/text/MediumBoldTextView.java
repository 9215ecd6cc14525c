package com.galmevo.view.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;

/**
 * change the font style!
 * like 'default' font to 'medium'
 *
 * use {@link #setBold(boolean)} to set font style
 */
public class MediumBoldTextView extends AppCompatTextView {

    private boolean isBold = true;

    public MediumBoldTextView(Context context) {
        super(context);
    }

    public MediumBoldTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MediumBoldTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // getPaint() returns the view's own paint, which persists between draws. Each branch
        // therefore sets both style and width, otherwise the stroke would stay after
        // setBold(false).
        TextPaint paint = getPaint();
        if (isBold) {
            // stroke the glyphs to get a medium bold look
            paint.setStrokeWidth(getTextSize() / 40.0f);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
        } else {
            paint.setStrokeWidth(getTextSize() / 80.0f);
            paint.setStyle(Paint.Style.FILL);
        }

        super.onDraw(canvas);
    }

    /**
     * set font is bold or not
     * @param bold is bold or not
     */
    public void setBold(boolean bold) {
        isBold = bold;
        // Redraws so onDraw applies the new style.
        invalidate();
    }
}
