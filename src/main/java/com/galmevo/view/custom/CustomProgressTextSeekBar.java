/*
 * Draws a horizontal seek bar and turns touches into a whole-number progress kept between a min
 * and a max. The measured height is the thumb's diameter plus padding, plus the text height and a
 * gap when the progress text is shown. onDraw places the thumb along the track by the ratio of
 * progress within the range. Touch down, move and up each turn the finger's x into a progress
 * through trackTouch and setProgress; only the up event tells the listener. One Paint serves every
 * drawing step, so each step sets its own style, colour and alpha first.
 */
package com.galmevo.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galmevo.base.R;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * A horizontal seek bar between a min and a max progress, with a round thumb and, optionally, the
 * progress written above the thumb. The listener hears the progress when a drag ends.
 */
public class CustomProgressTextSeekBar extends View {

    /**
     * Told of the progress when the user lifts the finger.
     */
    public interface CustomHSeekBarProgressListener {
        /**
         * The progress passed is the clamped value set by the last touch.
         */
        void seekBarProgressListener(int progress);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The track is inset by this radius at both ends, so a thumb at either end still stays inside
     * the padding.
     */
    private final int mThumbRadius;
    private final int mTrackHeight;
    private final int mTextGap;
    private int mMinProgress = 0;
    private int mMaxProgress = 100;
    private int mProgress = 0;
    private boolean mShowProgressText = true;
    private boolean mSeekBarEnable = true;
    @ColorInt
    private int mBarColor;
    @ColorInt
    private final int mTrackColor;
    @ColorInt
    private final int mTextColor;
    /**
     * A width of 0 means no ring is drawn around the thumb.
     */
    private int mThumbStrokeWidth = 0;
    @ColorInt
    private int mThumbStrokeColor = 0;
    /**
     * May be null; it is called only on ACTION_UP.
     */
    private CustomHSeekBarProgressListener mFinishListener;

    public CustomProgressTextSeekBar(Context context) {
        this(context, null);
    }

    public CustomProgressTextSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomProgressTextSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mThumbRadius = SysUtils.Dimen.dp2px(context, 12);
        mTrackHeight = SysUtils.Dimen.dp2px(context, 4);
        mTextGap = SysUtils.Dimen.dp2px(context, 4);
        mPaint.setTextSize(SysUtils.Dimen.dp2px(context, 12));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mBarColor = ThemeManager.getColor(R.color.comm_main);
        mTrackColor = UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_theme_divide_line, 0x1A000000);
        mTextColor = UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_theme_item_title, 0xD9000000);
    }

    /**
     * Ring around the thumb.
     *
     * @param widthDp ring width in dp
     * @param color   ring colour
     */
    public void setThumbStroke(int widthDp, @ColorInt int color) {
        mThumbStrokeWidth = SysUtils.Dimen.dp2px(getContext(), widthDp);
        mThumbStrokeColor = color;
        invalidate();
    }

    /**
     * Whether the progress number is written above the thumb.
     */
    public void setIsShowProgressText(boolean show) {
        // The measured height depends on the text, so a new layout is needed only when the flag
        // changes.
        if (mShowProgressText != show) {
            mShowProgressText = show;
            requestLayout();
        }
        invalidate();
    }

    public void setProgressChangeFinishListener(CustomHSeekBarProgressListener listener) {
        mFinishListener = listener;
    }

    public int getProgress() {
        return mProgress;
    }

    /**
     * Sets the progress, held inside min..max.
     */
    public void setProgress(int progress) {
        mProgress = clamp(progress);
        invalidate();
    }

    /**
     * The current progress is clamped again so it stays inside the new range; nothing checks that
     * the max is above the min.
     */
    public void setMaxProgress(int max) {
        mMaxProgress = max;
        mProgress = clamp(mProgress);
        invalidate();
    }

    public void setMinProgress(int min) {
        mMinProgress = min;
        mProgress = clamp(mProgress);
        invalidate();
    }

    /**
     * Whether the user may drag the bar; a disabled bar is drawn faded.
     */
    public void setSeekBarEnable(boolean enable) {
        mSeekBarEnable = enable;
        invalidate();
    }

    /**
     * Colour of the part of the track up to the thumb.
     */
    public void setBarColor(@ColorInt int color) {
        mBarColor = color;
        invalidate();
    }

    /**
     * For example, with min 0 and max 100, 150 gives 100 and -3 gives 0.
     */
    private int clamp(int progress) {
        // The max is checked last so that a min above the max still gives the max.
        return Math.min(mMaxProgress, Math.max(mMinProgress, progress));
    }

    /**
     * Full line height at the current text size, from ascent to descent.
     */
    private float getTextHeight() {
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, a 12 dp radius gives 24 dp plus padding, and the text adds its height and a
        // 4 dp gap.
        int height = mThumbRadius * 2 + getPaddingTop() + getPaddingBottom();
        if (mShowProgressText) {
            height += (int) Math.ceil(getTextHeight()) + mTextGap;
        }
        // The width is the size the spec offers, and the wanted height is resolved against the
        // height spec.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    private float getTrackLeft() {
        return getPaddingLeft() + mThumbRadius;
    }

    private float getTrackRight() {
        return getWidth() - getPaddingRight() - mThumbRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getTrackLeft();
        float right = getTrackRight();
        if (right <= left) {
            return;
        }
        // The thumb's centre sits one radius above the bottom padding, which leaves the space
        // above it for the text.
        float cy = getHeight() - getPaddingBottom() - mThumbRadius;
        int range = mMaxProgress - mMinProgress;
        // A range of 0 or less gives ratio 0 and avoids dividing by zero; with min 20, max 120 and
        // progress 70 the ratio is 0.5.
        float ratio = range > 0 ? (mProgress - mMinProgress) / (float) range : 0;
        float thumbX = left + (right - left) * ratio;
        // 102 is 40 percent of 255.
        int alpha = mSeekBarEnable ? 255 : 102;

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(mTrackHeight);
        mPaint.setColor(mTrackColor);
        canvas.drawLine(left, cy, right, cy, mPaint);
        mPaint.setColor(mBarColor);
        // setColor also sets alpha from the colour, so the fade must be applied after it; the grey
        // track behind keeps its own alpha.
        mPaint.setAlpha(alpha);
        canvas.drawLine(left, cy, thumbX, cy, mPaint);

        mPaint.setStyle(Paint.Style.FILL);
        // setColor resets alpha to full, so the white thumb is drawn opaque even when the bar is
        // disabled.
        mPaint.setColor(0xFFFFFFFF);
        canvas.drawCircle(thumbX, cy, mThumbRadius, mPaint);
        if (mThumbStrokeWidth > 0) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(mThumbStrokeWidth);
            mPaint.setColor(mThumbStrokeColor);
            // The radius shrinks by half the stroke, so the centred ring lies just inside the
            // thumb's edge.
            canvas.drawCircle(thumbX, cy, mThumbRadius - mThumbStrokeWidth / 2f, mPaint);
        }

        if (mShowProgressText) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mTextColor);
            mPaint.setAlpha(alpha);
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // The text baseline sits so that its descent ends a gap above the top of the thumb.
            canvas.drawText(String.valueOf(mProgress), thumbX, cy - mThumbRadius - mTextGap - fm.descent, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on the down event means the view gets no further events of that gesture.
        if (!mSeekBarEnable || !isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The enclosing list must not take the drag away.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                trackTouch(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                trackTouch(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
                trackTouch(event.getX());
                if (mFinishListener != null) {
                    mFinishListener.seekBarProgressListener(mProgress);
                }
                return true;
            // A cancelled drag keeps the last progress it reached and does not tell the listener.
            case MotionEvent.ACTION_CANCEL:
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void trackTouch(float x) {
        float left = getTrackLeft();
        float right = getTrackRight();
        if (right <= left) {
            return;
        }
        // The ratio is held within 0 to 1, so touches beyond the track give the ends; with left
        // 36, right 336 and x 186 the ratio is 0.5, which gives 50 for the range 0 to 100.
        float ratio = Math.max(0, Math.min(1, (x - left) / (right - left)));
        setProgress(mMinProgress + Math.round(ratio * (mMaxProgress - mMinProgress)));
    }
}
