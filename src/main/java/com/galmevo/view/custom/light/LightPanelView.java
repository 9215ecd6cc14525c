package com.galmevo.view.custom.light;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.galmevo.wukit.tools.system.SysUtils;

/**
 * Light colour panel with three pages, one shown at a time:
 * <ul>
 * <li>{@link #IDX_RGB}: a colour; the value is an RGB colour. Picked on a colour disc (hue round
 * it, saturation from its centre) or on a hue strip.</li>
 * <li>{@link #IDX_WARM}: warm to cold white; the value is 0 (warm) .. 100 (cold).</li>
 * <li>{@link #IDX_WHITE}: dim to bright white; the value is 0..100.</li>
 * </ul>
 * The warm and white pages pick along a gradient, left to right or, when vertical, bottom to top.
 * Touching the panel tells the page's listener each new value, and the final one again with
 * isEnd true when the finger lifts.
 */
public class LightPanelView extends View {
    public static final int IDX_RGB = 0;
    public static final int IDX_WARM = 1;
    public static final int IDX_WHITE = 2;

    /**
     * Told of the values picked on one page.
     */
    public interface ValueChangeListener {
        /**
         * @param idx   the page, {@link #IDX_RGB} ...
         * @param value the colour or 0..100
         * @param isEnd true for the value at which the finger lifted
         */
        void onValueChange(int idx, int value, boolean isEnd);
    }

    private static final int VALUE_MAX = 100;
    private static final int[] HUE_COLORS = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN,
            Color.BLUE, Color.MAGENTA, Color.RED};
    private static final int[] WARM_COLORS = {0xFFFFB14A, 0xFFFFF3E0, 0xFFD6EBFF};
    private static final int[] WHITE_COLORS = {0xFF5A5A5A, 0xFFFFFFFF};

    private final Paint mPanelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final SparseArray<ValueChangeListener> mListeners = new SparseArray<>();
    private final int[] mValues = {Color.WHITE, VALUE_MAX / 2, VALUE_MAX};
    private final boolean[] mVertical = new boolean[3];
    private final RectF mRect = new RectF();
    private final float mIndicatorRadius;
    private int mCurrentIdx = IDX_RGB;
    private boolean mIsRound = false;
    private boolean mCircleColorPick = false;
    private boolean mCirclIndictEnable = false;

    public LightPanelView(Context context) {
        this(context, null);
    }

    public LightPanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LightPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mIndicatorRadius = SysUtils.Dimen.dp2px(context, 10);
        mIndicatorPaint.setStrokeWidth(SysUtils.Dimen.dp2px(context, 2));
    }

    /**
     * Whether the panel is drawn as a disc instead of filling its bounds.
     */
    public void setIsRound(boolean isRound) {
        mIsRound = isRound;
        updateShader();
    }

    /**
     * Whether the colour page is a colour disc rather than a hue strip.
     */
    public void setCircleColorPick(boolean circle) {
        mCircleColorPick = circle;
        updateShader();
    }

    /**
     * Whether the colour disc marks the picked colour.
     */
    public void setCirclIndictEnable(boolean enable) {
        mCirclIndictEnable = enable;
        invalidate();
    }

    /**
     * Whether the gradient of the warm or white page runs bottom to top.
     */
    public void setVerticalColorPick(int idx, boolean vertical) {
        if (isValidIdx(idx)) {
            mVertical[idx] = vertical;
            updateShader();
        }
    }

    /**
     * Sets the listener of one page.
     */
    public void onValueChangeListener(int idx, ValueChangeListener listener) {
        mListeners.put(idx, listener);
    }

    public int getCurrentIdx() {
        return mCurrentIdx;
    }

    /**
     * Shows a page; an unknown index is ignored.
     */
    public void setCurrentIdx(int idx) {
        if (isValidIdx(idx) && idx != mCurrentIdx) {
            mCurrentIdx = idx;
            updateShader();
        }
    }

    /**
     * Sets the value of the page shown, without telling its listener.
     */
    public void setCurrentValue(int value) {
        mValues[mCurrentIdx] = mCurrentIdx == IDX_RGB ? (value | 0xFF000000)
                : Math.max(0, Math.min(VALUE_MAX, value));
        invalidate();
    }

    private static boolean isValidIdx(int idx) {
        return idx == IDX_RGB || idx == IDX_WARM || idx == IDX_WHITE;
    }

    private boolean isDisc() {
        return mIsRound || (mCurrentIdx == IDX_RGB && mCircleColorPick);
    }

    private float getRadius() {
        return Math.min(mRect.width(), mRect.height()) / 2f;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateShader();
    }

    private void updateShader() {
        mRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        if (mRect.width() <= 0 || mRect.height() <= 0) {
            return;
        }
        if (isDisc()) {
            // The shape is the centred disc; gradients run across it, not the whole bounds.
            float r = getRadius();
            float cx = mRect.centerX();
            float cy = mRect.centerY();
            mRect.set(cx - r, cy - r, cx + r, cy + r);
        }
        Shader shader;
        if (mCurrentIdx == IDX_RGB && mCircleColorPick) {
            // Hue round the centre, fading to white towards it.
            Shader sweep = new SweepGradient(mRect.centerX(), mRect.centerY(), HUE_COLORS, null);
            Shader radial = new RadialGradient(mRect.centerX(), mRect.centerY(), getRadius(),
                    Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP);
            shader = new ComposeShader(sweep, radial, PorterDuff.Mode.SRC_OVER);
        } else if (mCurrentIdx == IDX_RGB) {
            shader = new LinearGradient(mRect.left, 0, mRect.right, 0, HUE_COLORS, null, Shader.TileMode.CLAMP);
        } else {
            int[] colors = mCurrentIdx == IDX_WARM ? WARM_COLORS : WHITE_COLORS;
            shader = mVertical[mCurrentIdx]
                    ? new LinearGradient(0, mRect.bottom, 0, mRect.top, colors, null, Shader.TileMode.CLAMP)
                    : new LinearGradient(mRect.left, 0, mRect.right, 0, colors, null, Shader.TileMode.CLAMP);
        }
        mPanelPaint.setShader(shader);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mRect.width() <= 0 || mRect.height() <= 0) {
            return;
        }
        if (isDisc()) {
            canvas.drawCircle(mRect.centerX(), mRect.centerY(), getRadius(), mPanelPaint);
        } else {
            canvas.drawRect(mRect, mPanelPaint);
        }

        if (mCurrentIdx == IDX_RGB && mCircleColorPick && !mCirclIndictEnable) {
            return;
        }
        float[] pos = getValuePosition();
        mIndicatorPaint.setStyle(Paint.Style.FILL);
        mIndicatorPaint.setColor(getValueColor());
        canvas.drawCircle(pos[0], pos[1], mIndicatorRadius, mIndicatorPaint);
        mIndicatorPaint.setStyle(Paint.Style.STROKE);
        mIndicatorPaint.setColor(Color.WHITE);
        canvas.drawCircle(pos[0], pos[1], mIndicatorRadius, mIndicatorPaint);
        mIndicatorPaint.setColor(0x33000000);
        canvas.drawCircle(pos[0], pos[1], mIndicatorRadius + mIndicatorPaint.getStrokeWidth(), mIndicatorPaint);
    }

    /**
     * Colour the indicator is filled with: the picked colour, or the gradient's colour there.
     */
    private int getValueColor() {
        int value = mValues[mCurrentIdx];
        if (mCurrentIdx == IDX_RGB) {
            return value;
        }
        int[] colors = mCurrentIdx == IDX_WARM ? WARM_COLORS : WHITE_COLORS;
        float pos = value / (float) VALUE_MAX * (colors.length - 1);
        int i = Math.min(colors.length - 2, (int) pos);
        float f = pos - i;
        int c0 = colors[i];
        int c1 = colors[i + 1];
        return Color.rgb((int) (Color.red(c0) + (Color.red(c1) - Color.red(c0)) * f),
                (int) (Color.green(c0) + (Color.green(c1) - Color.green(c0)) * f),
                (int) (Color.blue(c0) + (Color.blue(c1) - Color.blue(c0)) * f));
    }

    private float[] getValuePosition() {
        int value = mValues[mCurrentIdx];
        if (mCurrentIdx == IDX_RGB) {
            float[] hsv = new float[3];
            Color.colorToHSV(value, hsv);
            if (mCircleColorPick) {
                double angle = Math.toRadians(hsv[0]);
                float dist = hsv[1] * getRadius();
                return new float[]{mRect.centerX() + (float) (Math.cos(angle) * dist),
                        mRect.centerY() + (float) (Math.sin(angle) * dist)};
            }
            return new float[]{mRect.left + mRect.width() * hsv[0] / 360F, mRect.centerY()};
        }
        float ratio = value / (float) VALUE_MAX;
        if (mVertical[mCurrentIdx]) {
            return new float[]{mRect.centerX(), mRect.bottom - mRect.height() * ratio};
        }
        return new float[]{mRect.left + mRect.width() * ratio, mRect.centerY()};
    }

    /**
     * The value at a touch point; points outside the panel are taken to its edge.
     */
    private int getValueAt(float x, float y) {
        if (mCurrentIdx == IDX_RGB && mCircleColorPick) {
            float dx = x - mRect.centerX();
            float dy = y - mRect.centerY();
            // Screen y grows downwards, so the angle runs clockwise like the sweep gradient.
            float hue = (float) Math.toDegrees(Math.atan2(dy, dx));
            if (hue < 0) {
                hue += 360;
            }
            float sat = Math.min(1F, (float) Math.hypot(dx, dy) / getRadius());
            return Color.HSVToColor(new float[]{hue, sat, 1F});
        }
        float ratioX = Math.max(0, Math.min(1, (x - mRect.left) / mRect.width()));
        if (mCurrentIdx == IDX_RGB) {
            return Color.HSVToColor(new float[]{Math.min(359.9F, ratioX * 360), 1F, 1F});
        }
        float ratio = mVertical[mCurrentIdx]
                ? Math.max(0, Math.min(1, (mRect.bottom - y) / mRect.height())) : ratioX;
        return Math.round(ratio * VALUE_MAX);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mRect.width() <= 0 || mRect.height() <= 0) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A disc takes only touches that start on it.
                if (isDisc() && Math.hypot(x - mRect.centerX(), y - mRect.centerY()) > getRadius()) {
                    return false;
                }
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                pickValue(x, y, false);
                return true;
            case MotionEvent.ACTION_MOVE:
                pickValue(x, y, false);
                return true;
            case MotionEvent.ACTION_UP:
                pickValue(x, y, true);
                return true;
            case MotionEvent.ACTION_CANCEL:
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void pickValue(float x, float y, boolean isEnd) {
        int value = getValueAt(x, y);
        boolean changed = value != mValues[mCurrentIdx];
        mValues[mCurrentIdx] = value;
        invalidate();
        ValueChangeListener listener = mListeners.get(mCurrentIdx);
        if (listener != null && (changed || isEnd)) {
            listener.onValueChange(mCurrentIdx, value, isEnd);
        }
    }
}
