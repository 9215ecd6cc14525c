/*
 * Turns touch positions into two whole values inside a slide range and draws them as a grey track,
 * a highlighted span and two thumbs. Values and x positions map linearly between the track ends,
 * which sit one thumb radius inside the padding. A drag picks a thumb on touch down and moves it
 * on each event, and each move redraws the bar. Every draw can report the range, and lifting or
 * cancelling a drag always reports it.
 */
package com.galmevo.lnkg.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.lnkg.R;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * A horizontal bar with two thumbs that pick a range between a slide min and a slide max, in whole
 * steps. The range listener hears the chosen range when a drag ends, and, when asked with
 * {@link #setNeedDrawCallback(boolean)}, on every draw as well.
 */
public class DoubleSlideSeekBar extends View {

    /**
     * Told of the range chosen, in slide units.
     */
    public interface onRangeListener {
        void onRange(float start, float end);
    }

    /**
     * One paint serves every shape, and onDraw sets its style, width, color and alpha before each
     * shape, so the order of those calls matters.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mThumbRadius;
    private final int mTrackHeight;
    private final int mRangeColor;
    private final int mTrackColor;

    private int mSlideMinValue = 0;
    private int mSlideMaxValue = 100;
    /**
     * The setters store these values as given, even outside the slide range; drawing and reporting
     * clamp them.
     */
    private int mCurrentMinValue = 0;
    private int mCurrentMaxValue = 100;
    /**
     * Defaults to true, so every redraw reports the range until it is switched off.
     */
    private boolean mNeedDrawCallback = true;
    private onRangeListener mRangeListener;
    /** The thumb being dragged: 0 none, 1 the min thumb, 2 the max thumb */
    private int mDragThumb = 0;

    public DoubleSlideSeekBar(Context context) {
        this(context, null);
    }

    public DoubleSlideSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoubleSlideSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The thumb radius is 12dp and the track stroke 4dp, converted to pixels once here.
        mThumbRadius = SysUtils.Dimen.dp2px(context, 12);
        mTrackHeight = SysUtils.Dimen.dp2px(context, 4);
        mRangeColor = ThemeManager.getColor(R.color.comm_main);
        // The track color comes from the theme, with the second argument as its default.
        mTrackColor = UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_theme_divide_line, 0x1A000000);
    }

    public void setOnRangeListener(onRangeListener listener) {
        mRangeListener = listener;
    }

    /**
     * Whether each draw reports the range to the listener; off, only the end of a drag does.
     */
    public void setNeedDrawCallback(boolean need) {
        mNeedDrawCallback = need;
    }

    public void setSlideMinValue(int value) {
        mSlideMinValue = value;
        invalidate();
    }

    public void setSlideMaxValue(int value) {
        mSlideMaxValue = value;
        invalidate();
    }

    public void setCurrentMinValue(int value) {
        mCurrentMinValue = value;
        invalidate();
    }

    public void setCurrentMaxValue(int value) {
        mCurrentMaxValue = value;
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Redraws so the span and thumbs switch between full and faded alpha.
        invalidate();
    }

    /** The value held inside the slide range. */
    private int clamp(int value) {
        return Math.max(mSlideMinValue, Math.min(mSlideMaxValue, value));
    }

    private float getTrackLeft() {
        // Inset by the thumb radius so a thumb at either end stays inside the padding.
        return getPaddingLeft() + mThumbRadius;
    }

    private float getTrackRight() {
        return getWidth() - getPaddingRight() - mThumbRadius;
    }

    private float valueToX(int value) {
        int range = mSlideMaxValue - mSlideMinValue;
        // With a slide range of 0 to 100 and track ends at 12 and 212, value 25 gives ratio 0.25
        // and x 62; an empty or reversed range puts every value at the left end.
        float ratio = range > 0 ? (clamp(value) - mSlideMinValue) / (float) range : 0;
        return getTrackLeft() + (getTrackRight() - getTrackLeft()) * ratio;
    }

    private int xToValue(float x) {
        float width = getTrackRight() - getTrackLeft();
        float ratio = width > 0 ? (x - getTrackLeft()) / width : 0;
        // The inverse of valueToX, rounded to a whole step: x 63 on that track gives 25.5, which
        // rounds to 26; the clamp turns touches beyond the ends into the min or max.
        return clamp(Math.round(mSlideMinValue + ratio * (mSlideMaxValue - mSlideMinValue)));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Tall enough for one thumb diameter plus the vertical padding; resolveSize lets an exact
        // or smaller parent spec win.
        int height = mThumbRadius * 2 + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getTrackLeft();
        float right = getTrackRight();
        // Nothing is drawn when the width leaves no room between the two thumb-radius insets.
        if (right <= left) {
            return;
        }
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float minX = valueToX(mCurrentMinValue);
        float maxX = valueToX(mCurrentMaxValue);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(mTrackHeight);
        mPaint.setColor(mTrackColor);
        canvas.drawLine(left, cy, right, cy, mPaint);
        // setColor also sets the alpha, so the alpha has to be set after it; the thumbs below
        // reuse this paint and fade with the span.
        mPaint.setColor(mRangeColor);
        // A disabled bar is drawn faded.
        mPaint.setAlpha(isEnabled() ? 255 : 102);
        canvas.drawLine(minX, cy, maxX, cy, mPaint);

        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(minX, cy, mThumbRadius, mPaint);
        canvas.drawCircle(maxX, cy, mThumbRadius, mPaint);

        if (mNeedDrawCallback) {
            // During a drag each moveThumb invalidates, so with this on the listener hears every
            // step, not only the end.
            notifyRange();
        }
    }

    private void notifyRange() {
        if (mRangeListener != null) {
            // Clamped here so the listener gets values inside the slide range even when a setter
            // stored one outside it.
            mRangeListener.onRange(clamp(mCurrentMinValue), clamp(mCurrentMaxValue));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // Returning false on a disabled bar declines the gesture, so it gets no move or up
            // events.
            return false;
        }
        int value = xToValue(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The thumb nearer the touch is dragged; on a tie the one that can move that way.
                float toMin = Math.abs(event.getX() - valueToX(mCurrentMinValue));
                float toMax = Math.abs(event.getX() - valueToX(mCurrentMaxValue));
                // With both thumbs at 50, a touch left of them gives a value below 50 and drags
                // the min thumb, a touch right of them drags the max thumb, and a touch right on
                // them gives 50 and takes the max thumb.
                mDragThumb = toMin < toMax || (toMin == toMax && value < mCurrentMinValue) ? 1 : 2;
                // Stops parents such as scrolling containers from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                // Moving on touch down makes a tap jump the chosen thumb to the touch point.
                moveThumb(value);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumb(value);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancel also applies its last position before the drag ends and the range is
                // reported.
                moveThumb(value);
                mDragThumb = 0;
                getParent().requestDisallowInterceptTouchEvent(false);
                notifyRange();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** The dragged thumb goes to the value, never past the other thumb. */
    private void moveThumb(int value) {
        if (mDragThumb == 1) {
            // With the max thumb at 60, dragging the min thumb to 80 stops it at 60; with no thumb
            // dragged nothing moves, but the bar is still redrawn.
            mCurrentMinValue = Math.min(value, mCurrentMaxValue);
        } else if (mDragThumb == 2) {
            mCurrentMaxValue = Math.max(value, mCurrentMinValue);
        }
        invalidate();
    }
}
