package com.galmevo.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.galmevo.base.R;
import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * A vertical picker wheel over the values min..max, shown through displayed texts when given.
 * The value in the middle row is the selected one. Dragging and flinging move it one row at a
 * time; the wheel then settles on a row and reports the value.
 */
public class CustomWheelView extends View {

    /**
     * Told of every change of the middle value while the wheel moves.
     */
    public interface OnValueChangeListener {
        void onValueChange(CustomWheelView view, int oldVal, int newVal);
    }

    /**
     * Told of the value the wheel settled on, once per gesture that changed it.
     */
    public interface OnValueChangeFinishListener {
        void onValueChange(CustomWheelView view, int value);
    }

    private static final int SETTLE_DURATION = 200;
    private static final int DEF_ITEM_HEIGHT_DP = 40;
    private static final int DEF_WIDTH_DP = 80;
    private static final float TEXT_HEIGHT_RATE = 0.8F;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller mScroller;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    private VelocityTracker mVelocityTracker;

    private int mMinValue = 0;
    private int mMaxValue = 0;
    private int mValue = 0;
    private String[] mDisplayedValues;
    private int mWheelItemCount = 3;
    private int mItemHeight = 0;
    private int mNormalTextSize;
    @ColorInt
    private int mNormalTextColor;
    @ColorInt
    private int mLabelColor;
    private boolean mLabelColorSet = false;
    @ColorInt
    private int mUnableTextColor = Color.GRAY;
    private boolean mWrapSelectorWheel = true;
    private boolean mWheelStyle = false;
    private boolean mItemOffset = false;
    private boolean mMiddSignEnable = true;
    private boolean mSoundEnable = false;
    private int mSoundId;

    /**
     * Pixel offset of the rows from their rest position; within half a row of 0.
     */
    private float mScrollOffset = 0;
    private float mLastTouchY;
    private float mDownY;
    private boolean mDragging = false;
    private boolean mTouching = false;
    private int mLastScrollerY;
    private boolean mSettling = false;
    /**
     * True from a touch until the wheel has settled; the value at its start is kept to tell
     * whether the gesture changed it.
     */
    private boolean mInGesture = false;
    private int mGestureStartValue;

    private OnValueChangeListener mValueChangeListener;
    private OnValueChangeFinishListener mValueChangeFinishListener;

    public CustomWheelView(Context context) {
        this(context, null);
    }

    public CustomWheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScroller = new Scroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        mTouchSlop = config.getScaledTouchSlop();
        mMinFlingVelocity = config.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = config.getScaledMaximumFlingVelocity();
        mNormalTextSize = SysUtils.Dimen.dp2px(context, 18);
        mNormalTextColor = ThemeManager.getColor(R.color.comm_black_85);
        mLinePaint.setColor(ThemeManager.getColor(R.color.comm_black_10));
        mLinePaint.setStrokeWidth(Math.max(1, SysUtils.Dimen.dp2px(context, 0.5F)));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * With true, rows away from the middle are drawn smaller and fainter, like on a wheel.
     */
    public void setWheelStyle(boolean wheelStyle) {
        mWheelStyle = wheelStyle;
        invalidate();
    }

    /**
     * With true, the wheel turns from the last value to the first and back.
     */
    public void setWrapSelectorWheel(boolean wrap) {
        mWrapSelectorWheel = wrap;
        invalidate();
    }

    /**
     * With true, rows are pulled towards the middle as on the face of a cylinder.
     */
    public void setEnableItemOffset(boolean enable) {
        mItemOffset = enable;
        invalidate();
    }

    /**
     * Number of rows shown at once.
     */
    public void setWheelItemCount(int count) {
        mWheelItemCount = Math.max(1, count);
        requestLayout();
        invalidate();
    }

    /**
     * Text size in pixels; it is capped to what fits in a row, so a very large value means "as
     * large as fits".
     */
    public void setNormalTextSize(int size) {
        mNormalTextSize = size;
        invalidate();
    }

    /**
     * Row height in pixels; without it the rows share the view's height.
     */
    public void setItemHeight(int height) {
        mItemHeight = height;
        requestLayout();
        invalidate();
    }

    /**
     * Whether the two lines around the middle row are drawn.
     */
    public void setMiddSignEnable(boolean enable) {
        mMiddSignEnable = enable;
        invalidate();
    }

    /**
     * Text colour of the selected middle row; it follows the normal text colour until set.
     */
    public void setNormalLabelColor(@ColorInt int color) {
        mLabelColor = color;
        mLabelColorSet = true;
        invalidate();
    }

    /**
     * Colour of the lines around the middle row.
     */
    public void setNormalLineColor(@ColorInt int color) {
        mLinePaint.setColor(color);
        invalidate();
    }

    public void setNormalTextColor(@ColorInt int color) {
        mNormalTextColor = color;
        invalidate();
    }

    /**
     * Text colour of every row while the view is disabled.
     */
    public void setUnableTextColor(@ColorInt int color) {
        mUnableTextColor = color;
        invalidate();
    }

    /**
     * Texts shown for the values; the range becomes 0..length - 1.
     */
    public void setDisplayedValues(String[] values) {
        mDisplayedValues = values;
        if (values != null) {
            mMinValue = 0;
            mMaxValue = Math.max(0, values.length - 1);
        }
        mValue = clampValue(mValue);
        invalidate();
    }

    public void setMaxValue(int maxValue) {
        mMaxValue = Math.max(mMinValue, maxValue);
        mValue = clampValue(mValue);
        invalidate();
    }

    /**
     * Selects a value without telling the listeners.
     */
    public void setValue(int value) {
        mScroller.forceFinished(true);
        mSettling = false;
        mScrollOffset = 0;
        mValue = clampValue(value);
        invalidate();
    }

    /**
     * Plays a click each time the wheel moves by one row.
     *
     * @param enable  whether the click plays
     * @param soundId the sound type that {@link CommSoundHelper} plays
     */
    public void setDefaultSoundEnable(boolean enable, int soundId) {
        mSoundEnable = enable;
        mSoundId = soundId;
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        mValueChangeListener = listener;
    }

    public void setOnValueChangeFinishListener(OnValueChangeFinishListener listener) {
        mValueChangeFinishListener = listener;
    }

    private int clampValue(int value) {
        return Math.max(mMinValue, Math.min(mMaxValue, value));
    }

    private int getItemHeightPx() {
        if (mItemHeight > 0) {
            return mItemHeight;
        }
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        return h > 0 ? Math.max(1, h / mWheelItemCount) : SysUtils.Dimen.dp2px(getContext(), DEF_ITEM_HEIGHT_DP);
    }

    /**
     * The value shown {@code delta} rows from {@code value}, or MIN_VALUE when there is none.
     */
    private int getValueAt(int value, int delta) {
        int count = mMaxValue - mMinValue + 1;
        int target = value + delta;
        if (mWrapSelectorWheel) {
            return mMinValue + ((target - mMinValue) % count + count) % count;
        }
        return (target < mMinValue || target > mMaxValue) ? Integer.MIN_VALUE : target;
    }

    private String getText(int value) {
        if (mDisplayedValues != null) {
            int index = value - mMinValue;
            return index >= 0 && index < mDisplayedValues.length ? mDisplayedValues[index] : "";
        }
        return String.valueOf(value);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int itemHeight = mItemHeight > 0 ? mItemHeight : SysUtils.Dimen.dp2px(getContext(), DEF_ITEM_HEIGHT_DP);
        int height = itemHeight * mWheelItemCount + getPaddingTop() + getPaddingBottom();
        int width = SysUtils.Dimen.dp2px(getContext(), DEF_WIDTH_DP) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemH = getItemHeightPx();
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float textSize = Math.min(mNormalTextSize, itemH * TEXT_HEIGHT_RATE);
        int half = mWheelItemCount / 2 + 1;
        // Radius of a cylinder whose half turn holds all rows shown.
        float radius = itemH * mWheelItemCount / (float) Math.PI;
        boolean enabled = isEnabled();
        int labelColor = mLabelColorSet ? mLabelColor : mNormalTextColor;

        for (int i = -half; i <= half; i++) {
            int value = getValueAt(mValue, i);
            if (value == Integer.MIN_VALUE) {
                continue;
            }
            float dy = i * itemH + mScrollOffset;
            float y = centerY + dy;
            if (mItemOffset) {
                float angle = Math.max(-1.5F, Math.min(1.5F, dy / radius));
                y = centerY + radius * (float) Math.sin(angle);
            }
            float distance = Math.min(1F, Math.abs(dy) / (itemH * half));
            float size = mWheelStyle ? textSize * (1 - 0.3F * distance) : textSize;
            int color = !enabled ? mUnableTextColor : (Math.abs(dy) < itemH / 2f ? labelColor : mNormalTextColor);
            mTextPaint.setTextSize(size);
            mTextPaint.setColor(color);
            if (mWheelStyle) {
                mTextPaint.setAlpha((int) (Color.alpha(color) * (1 - 0.7F * distance)));
            }
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            canvas.drawText(getText(value), centerX, y - (fm.ascent + fm.descent) / 2, mTextPaint);
        }

        if (mMiddSignEnable) {
            canvas.drawLine(getPaddingLeft(), centerY - itemH / 2f, getWidth() - getPaddingRight(), centerY - itemH / 2f, mLinePaint);
            canvas.drawLine(getPaddingLeft(), centerY + itemH / 2f, getWidth() - getPaddingRight(), centerY + itemH / 2f, mLinePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mMaxValue <= mMinValue) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mSettling = false;
                if (!mInGesture) {
                    mInGesture = true;
                    mGestureStartValue = mValue;
                }
                mDownY = mLastTouchY = event.getY();
                mDragging = false;
                mTouching = true;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                if (!mDragging && Math.abs(y - mDownY) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    scrollByOffset(y - mLastTouchY);
                }
                mLastTouchY = y;
                return true;
            case MotionEvent.ACTION_UP:
                mTouching = false;
                mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                int velocity = (int) mVelocityTracker.getYVelocity();
                if (mDragging && Math.abs(velocity) > mMinFlingVelocity) {
                    mSettling = false;
                    mLastScrollerY = 0;
                    mScroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                    invalidate();
                } else if (!mDragging) {
                    // A tap on a row above or below the middle moves that row to the middle.
                    float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
                    int rows = Math.round((event.getY() - centerY) / getItemHeightPx());
                    startSettle(-rows * getItemHeightPx());
                } else {
                    startSettle(0);
                }
                recycleVelocityTracker();
                return true;
            case MotionEvent.ACTION_CANCEL:
                mTouching = false;
                startSettle(0);
                recycleVelocityTracker();
                return true;
            default:
                return true;
        }
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * Moves the rows so that the middle row ends {@code extra} pixels past its rest position.
     */
    private void startSettle(int extra) {
        mSettling = true;
        mLastScrollerY = 0;
        mScroller.startScroll(0, 0, 0, Math.round(extra - mScrollOffset), SETTLE_DURATION);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            int y = mScroller.getCurrY();
            scrollByOffset(y - mLastScrollerY);
            mLastScrollerY = y;
            invalidate();
            return;
        }
        if (mTouching || !mInGesture) {
            return;
        }
        if (!mSettling) {
            // A fling has run out: settle on the nearest row.
            startSettle(0);
            return;
        }
        mSettling = false;
        mInGesture = false;
        mScrollOffset = 0;
        invalidate();
        if (mValue != mGestureStartValue && mValueChangeFinishListener != null) {
            mValueChangeFinishListener.onValueChange(this, mValue);
        }
    }

    private void scrollByOffset(float dy) {
        int itemH = getItemHeightPx();
        mScrollOffset += dy;
        // Rows moving down bring smaller values to the middle.
        while (mScrollOffset > itemH / 2f) {
            if (!stepValue(-1)) {
                break;
            }
            mScrollOffset -= itemH;
        }
        while (mScrollOffset < -itemH / 2f) {
            if (!stepValue(1)) {
                break;
            }
            mScrollOffset += itemH;
        }
        // Without wrapping the wheel stops at its ends.
        if (!mWrapSelectorWheel) {
            if (mValue == mMinValue && mScrollOffset > 0 || mValue == mMaxValue && mScrollOffset < 0) {
                mScrollOffset = 0;
                if (!mSettling) {
                    mScroller.forceFinished(true);
                }
            }
        }
        invalidate();
    }

    private boolean stepValue(int delta) {
        int next = getValueAt(mValue, delta);
        if (next == Integer.MIN_VALUE) {
            return false;
        }
        int old = mValue;
        mValue = next;
        if (mSoundEnable) {
            CommSoundHelper.getInstance().playSound(mSoundId);
        }
        if (mValueChangeListener != null) {
            mValueChangeListener.onValueChange(this, old, mValue);
        }
        return true;
    }
}
