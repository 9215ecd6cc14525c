/*
 * Splits the padded height evenly among the letters and draws each one centred in its slot. The
 * slot held by mChoose is drawn in the accent colour. Touch handling maps the finger's y to a slot
 * with the same arithmetic as drawing, so the highlighted letter always matches the reported one.
 * mChoose is shared by drawing and touch handling; a new letter list or a finished gesture resets
 * it.
 */
package com.galmevo.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galmevo.base.R;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * A vertical bar of index letters beside a list. Touching or sliding over it reports the letter
 * under the finger; lifting the finger reports the last letter again with isOver true.
 */
public class SideLetterBar extends View {

    /**
     * Told of the letter under the finger.
     */
    public interface IOnLetterChangedListener {
        /**
         * @param letter the letter touched
         * @param isOver true once the finger has left the bar
         */
        void onLetterChanged(String letter, boolean isOver);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String[] mLetters = new String[0];
    /**
     * Index of the highlighted letter, or -1 for none; the end of a gesture only reports a letter
     * when this is 0 or more.
     */
    private int mChoose = -1;
    private IOnLetterChangedListener mListener;
    private final int mTextColor;
    private final int mChooseColor;

    public SideLetterBar(Context context) {
        this(context, null);
    }

    public SideLetterBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideLetterBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTextColor = UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_theme_desc, 0x99000000);
        mChooseColor = ThemeManager.getColor(R.color.comm_main);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(SysUtils.Dimen.dp2px(context, 12));
    }

    /**
     * Text size of the letters in pixels.
     */
    public void setTextSise(float size) {
        mPaint.setTextSize(size);
        invalidate();
    }

    /**
     * The letters shown from top to bottom.
     */
    public void setLetterDesc(String[] letters) {
        // Null becomes an empty array so drawing and touch handling can read length without a
        // check; the choice is cleared so an old index cannot point past a shorter list.
        mLetters = letters != null ? letters : new String[0];
        mChoose = -1;
        invalidate();
    }

    public void setOnLetterChangedListener(IOnLetterChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mLetters.length == 0) {
            return;
        }
        // Each letter gets an equal share, e.g. a 260 px tall bar without padding and 26 letters
        // gives slots of 10 px.
        float itemH = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) mLetters.length;
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        for (int i = 0; i < mLetters.length; i++) {
            mPaint.setColor(i == mChoose ? mChooseColor : mTextColor);
            float centerY = getPaddingTop() + itemH * i + itemH / 2;
            // Ascent is negative, so subtracting half of ascent plus descent centres the glyph
            // vertically on the slot's middle.
            canvas.drawText(mLetters[i], x, centerY - (fm.ascent + fm.descent) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Declining the down event with no letters means the rest of that gesture is not delivered
        // here.
        if (mLetters.length == 0) {
            return false;
        }
        float itemH = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) mLetters.length;
        // With 10 px slots, y = 95 gives slot 9; the cast truncates toward zero, so y = -5 also
        // gives 0, and y = 300 gives 30, which the clamp below lowers to 25 for 26 letters.
        int index = (int) ((event.getY() - getPaddingTop()) / itemH);
        index = Math.max(0, Math.min(mLetters.length - 1, index));

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Only a change of letter is reported while sliding.
                if (index != mChoose) {
                    mChoose = index;
                    invalidate();
                    if (mListener != null) {
                        mListener.onLetterChanged(mLetters[index], false);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mChoose >= 0 && mListener != null) {
                    mListener.onLetterChanged(mLetters[mChoose], true);
                }
                // Resetting to -1 makes the next down always count as a change, so its letter is
                // reported even when it repeats the last one.
                mChoose = -1;
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
