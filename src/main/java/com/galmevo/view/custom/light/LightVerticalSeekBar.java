/*
 * Touches map the finger's height inside the padded area to a progress, which setProgress clamps
 * and stores; onDraw then paints a rounded track and, clipped to the part below the progress line,
 * the same shape in the theme colour. Programmatic changes go through setProgress only, so they
 * never reach the listener.
 */
package com.galmevo.view.custom.light;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galmevo.base.R;
import com.galmevo.base.ui.theme.ThemeManager;

/**
 * Vertical brightness bar of the light panels, filled from the bottom. The progress runs from 1
 * to 100, as a light that is on never has brightness 0. Dragging tells the listener each new progress, and the final one
 * again with needForceSend true when the finger lifts.
 */
public class LightVerticalSeekBar extends View {

    /**
     * Told of the progress picked on the bar.
     */
    public interface OnProgressChangeListener {
        /**
         * @param progress      the progress, 1..100
         * @param needForceSend true for the progress at which the finger lifted
         */
        void progressChangeListener(int progress, boolean needForceSend);
    }

    private static final int PROGRESS_MIN = 1;
    private static final int PROGRESS_MAX = 100;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final int mTrackColor = 0x33808080;
    private final int mFillColor;
    /**
     * Starts full, so an untouched bar shows brightness 100.
     */
    private int mProgress = PROGRESS_MAX;
    private OnProgressChangeListener mListener;

    public LightVerticalSeekBar(Context context) {
        this(context, null);
    }

    public LightVerticalSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LightVerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Read once here; the fill colour stays fixed for this view's life.
        mFillColor = ThemeManager.getColor(R.color.comm_main);
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        mListener = listener;
    }

    /**
     * Sets the progress, held inside 1..100, without telling the listener.
     */
    public void setProgress(int progress) {
        mProgress = Math.max(PROGRESS_MIN, Math.min(PROGRESS_MAX, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        if (mRect.width() <= 0 || mRect.height() <= 0) {
            return;
        }
        // Half the width as corner radius gives round ends to the bar.
        float corner = mRect.width() / 2;
        mPaint.setColor(mTrackColor);
        canvas.drawRoundRect(mRect, corner, corner, mPaint);

        // E.g. height 180 and progress 25 put the fill top 45 px above the bottom.
        float fillTop = mRect.bottom - mRect.height() * mProgress / PROGRESS_MAX;
        int save = canvas.save();
        // Clipping the full rounded shape keeps the fill's lower end round while its top edge is
        // straight.
        canvas.clipRect(mRect.left, fillTop, mRect.right, mRect.bottom);
        mPaint.setColor(mFillColor);
        canvas.drawRoundRect(mRect, corner, corner, mPaint);
        canvas.restoreToCount(save);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over a vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                trackTouch(event.getY(), false);
                return true;
            case MotionEvent.ACTION_MOVE:
                trackTouch(event.getY(), false);
                return true;
            case MotionEvent.ACTION_UP:
                trackTouch(event.getY(), true);
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag keeps the last progress and sends no final call.
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void trackTouch(float y, boolean isEnd) {
        float top = getPaddingTop();
        float height = getHeight() - getPaddingBottom() - top;
        if (height <= 0) {
            return;
        }
        // E.g. top 0, height 200, y 50 gives ratio 0.75 and progress 75; y at or below the bottom
        // gives 0, which setProgress raises to 1.
        float ratio = Math.max(0, Math.min(1, (top + height - y) / height));
        int old = mProgress;
        setProgress(Math.round(ratio * PROGRESS_MAX));
        // Compared after clamping, so dragging past an end sends nothing new, while lifting always
        // sends.
        if (mListener != null && (old != mProgress || isEnd)) {
            mListener.progressChangeListener(mProgress, isEnd);
        }
    }
}
