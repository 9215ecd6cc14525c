/*
 * Draws a horizontal rounded bar whose filled share shows a value from 0 to 100, with a
 * white-tinted icon at the left and the value as percentage text, and lets the user drag sideways
 * to change it. onLayout caches the size and derives the icon and text areas from the height.
 * onDraw blends the background and the fill in an offscreen layer, then draws the icon and the
 * text on top. A touch sequence runs DOWN, then MOVE, then UP or CANCEL: DOWN records the start
 * point, MOVE turns the distance into a clamped value, notifies the listener and redraws, and UP
 * or CANCEL ends the drag. While a drag is active, updateCurrentValue ignores values from outside.
 */
package com.galmevo.lnkg2.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.lnkg2.R;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 可调节、显示开关百分比的水平view
 *
 */
public class CustomHorLightView extends View {

    /**
     * Upper clamp used by both touch handling and setCurrentValue; the lower clamp is 0.
     */
    private static final int MAX_VALUE = 100;
    /**
     * Shared by the background and the fill; onDraw sets its color before each shape and clears
     * the transfer mode after the fill, so each frame starts from a plain paint.
     */
    private Paint mPrgPaint = null; // bg, fg
    private RectF mPrgRect = new RectF(); // bg
    private RectF mCurRect = new RectF(); // fg

    /**
     * Set in onLayout; onDraw sizes the layer and the bar from them, and ACTION_MOVE turns pixel
     * distances into percent of mWidth.
     */
    private float mWidth;
    private float mHeight;

    /**
     * Null until the first draw, which builds it from mDrawableRid; setLightBitmap can replace it
     * at any time.
     */
    private Bitmap mLightBitmap;
    /**
     * Its SRC_IN white color filter, set in init, keeps the icon's shape and alpha but paints
     * every visible pixel white.
     */
    private Paint mBitmapPaint = new Paint();
    private RectF mBitmapRect = new RectF();

    private Paint mTextPaint = new Paint();
    private RectF mTextRect = new RectF();

    /**
     * SRC_ATOP draws the fill only where the background already has pixels inside the layer, so
     * the fill takes the background's rounded outline.
     */
    private PorterDuffXfermode mPorterDuffXfermode;

    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL. While set, updateCurrentValue ignores outside
     * updates so they cannot override the user's drag.
     */
    private boolean mDragProgNow = false;

    private OnProgChangedListener mListener = null;

    /**
     * Drag start x and the value at that moment; each MOVE is computed from these rather than from
     * the previous MOVE, so truncation does not add up over a long drag.
     */
    private float mTouchX = 0.0f;
    private int mLastValue = 0;
    // 颜色值
    private @ColorInt int mColorValue;
    // 进度条背景色
    private @ColorInt int mColorPrgBg = 0;
    // bg, fg 圆角
    private float mRadius = 40.0f;
    // 当前进度值
    private int mCurrentValue = 50;

    private @DrawableRes int mDrawableRid = R.drawable.lnkg_kp_light;

    public CustomHorLightView(Context context) {
        super(context);

        init();
    }

    public CustomHorLightView(Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    /**
     * 初始化
     */
    private void init() {
        // 关闭硬件加速，使效果有效
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Corner radius and background color come from the theme, so they override the field
        // defaults above.
        mRadius = ThemeManager.getDimens(R.dimen.fmwk_dimen_10);
        mColorPrgBg = ThemeManager.getColor(R.color.lnkg_custom_progress_bg);

        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(ThemeManager.getDimens(R.dimen.bsvw_font_big));
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        mPrgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPrgPaint.setColor(mColorPrgBg);
        mPrgPaint.setStyle(Paint.Style.FILL);

        // Used only for the fill pass in onDraw.
        mPorterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
        mColorValue = ThemeManager.getColor(R.color.comm_main);

        // The white tint applies to any bitmap drawn here, whether it was loaded from a resource
        // or passed to setLightBitmap.
        mBitmapPaint.setColorFilter(new PorterDuffColorFilter(Color.WHITE,
                PorterDuff.Mode.SRC_IN));
    }

    /**
     * 通知监听者进度发生变化
     *
     * @param curValue 当前进度值
     */
    private void invokeProgressChanged(int curValue) {
        if (null != mListener) {
            mListener.onProgChanged(curValue);
        }

        Log.Tools.d("current prog value = %d.", curValue);
    }

    public int getCurrentValue() {
        return mCurrentValue;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // set layer
        int layerId = canvas.saveLayer(0, 0, mWidth, mHeight, null,
                Canvas.ALL_SAVE_FLAG);

        // draw progress bg
        mPrgPaint.setAlpha(Color.alpha(mColorPrgBg));
        // setColor also sets the alpha, so the background uses the color's own alpha.
        mPrgPaint.setColor(mColorPrgBg);
        mPrgRect.set(0, 0, mWidth, mHeight);
        canvas.drawRoundRect(mPrgRect, mRadius, mRadius, mPrgPaint);

        // draw progress fg
        mPrgPaint.setColor(mColorValue);
        // When enabled, the fill keeps the alpha of mColorValue from setColor; when disabled, the
        // alpha becomes 100 out of 255, which dims the fill.
        if (!isEnabled()) {
            mPrgPaint.setAlpha(100);
        }
        mPrgPaint.setXfermode(mPorterDuffXfermode);
        // Fill width scales linearly with the value, e.g. a 300 px wide view at 50 gives a fill
        // from 0 to 150.
        mCurRect.set(0, 0, mWidth * mCurrentValue / 100.0f, mHeight);
        // With a vertical radius of 0 the fill is drawn as a plain rectangle; its rounded left end
        // comes from SRC_ATOP clipping it to the rounded background.
        canvas.drawRoundRect(mCurRect, mRadius, 0, mPrgPaint);
        // Cleared so the next frame's background is drawn with normal blending.
        mPrgPaint.setXfermode(null);

        // restore layer
        canvas.restoreToCount(layerId);

        // A later setLightDrawable is only picked up while mLightBitmap is null, that is before
        // the first draw or after setLightBitmap(null).
        if (mLightBitmap == null) {
            // 初始化 mLightBitmap，不然不显示
            mLightBitmap = SysUtils.BitmapTrs.drawableToBitmap(ThemeManager.getDrawable(mDrawableRid));
        }
        // draw bitmap
        canvas.drawBitmap(mLightBitmap, null, mBitmapRect, mBitmapPaint);

        // draw text
        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        float top = fontMetrics.top;//为基线到字体上边框的距离
        float bottom = fontMetrics.bottom;//为基线到字体下边框的距离
        // top is negative and bottom positive, so the baseline sits below the center, e.g. center
        // 50, top -40 and bottom 10 give 50 + 20 - 5 = 65.
        int baseLineY = (int) (mTextRect.centerY() - top / 2 - bottom / 2);//基线中间点的y轴计算公式
        // Center alignment makes mTextRect.left the horizontal center of the text, and "%d%%"
        // renders a value of 50 as "50%".
        canvas.drawText(SysUtils.Text.format("%d%%", mCurrentValue),
                mTextRect.left, baseLineY, mTextPaint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        mWidth = getWidth();
        mHeight = getHeight();

        // The icon fills the middle half of a square of side mHeight at the left edge, and the
        // text starts at 1.2 times the height, e.g. height 80 gives an icon from 20 to 60 and text
        // from x = 96.
        mBitmapRect.set(mHeight * 0.25f, mHeight * 0.25f,
                mHeight * 0.75f, mHeight * 0.75f);
        mTextRect.set(mHeight * 1.2f, 0, mWidth, mHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Disabled views fall back to default View handling, so the value cannot change by touch.
        if (!isEnabled()) { // 禁用状态
            return super.onTouchEvent(event);
        }

        switch (event.getAction()) {
            // Returning true below for DOWN is what makes the view receive the following MOVE and
            // UP events.
            case MotionEvent.ACTION_DOWN:
                mTouchX = event.getX();
                mLastValue = mCurrentValue;
                mDragProgNow = true;

                break;
            case MotionEvent.ACTION_MOVE:
                float step;
                float newX = event.getX();
                // Keeps a scrolling parent from taking over the gesture mid-drag; it is released
                // again on UP or CANCEL.
                getParent().requestDisallowInterceptTouchEvent(true);
                // For example, width 400, start value 50 and a drag 100 px to the right gives step
                // 25 and value 75; the int cast drops the fraction before clamping.
                if (mTouchX > newX) {
                    step = (mTouchX - newX) * 100.0f / mWidth;
                    mCurrentValue = (int) (mLastValue - step);
                } else {
                    step = (newX - mTouchX) * 100.0f / mWidth;
                    mCurrentValue = (int) (mLastValue + step);
                }
                if (mCurrentValue > MAX_VALUE) {
                    mCurrentValue = MAX_VALUE;
                } else if (mCurrentValue < 0) {
                    mCurrentValue = 0;
                }
                // The listener is called on every MOVE, even when the integer value has not
                // changed.
                invokeProgressChanged(mCurrentValue);

                postInvalidate();

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                mDragProgNow = false;
                break;
            // Any other action is passed to View and its result is returned instead of true.
            default:
                return super.onTouchEvent(event);
        }
        return true;
    }

    /**
     * 设置当前的进度值
     *
     * @param curValue 进度值，限制在 0 ~ 100
     */
    public void setCurrentValue(int curValue) {
        // Out-of-range input is clamped, e.g. 130 becomes 100 and -5 becomes 0; no redraw is
        // requested here, so callers must invalidate themselves, as updateCurrentValue does.
        if (curValue > MAX_VALUE) {
            curValue = MAX_VALUE;
        } else if (curValue < 0) {
            curValue = 0;
        }
        mCurrentValue = curValue;
    }

    /**
     * 设置变化的图标
     *
     * @param bitmap bitmap.
     */
    public void setLightBitmap(Bitmap bitmap) {
        // Passing null makes the next draw reload the icon from mDrawableRid.
        mLightBitmap = bitmap;
    }

    /**
     * 设置变化图标的资源id
     *
     * @param rid 资源id
     */
    public void setLightDrawable(@DrawableRes int rid) {
        // Has effect only while no bitmap has been built yet; see onDraw.
        mDrawableRid = rid;
    }

    /**
     * 进度改变事件监听器
     *
     * @param listener listener.
     */
    public void setOnProgChangedListener(OnProgChangedListener listener) {
        mListener = listener;
    }

    /**
     * 设置进度条背景色
     *
     * @param color 颜色
     */
    public void setPrgBgColor(@ColorInt int color) {
        // Read in onDraw only, so the new color shows at the next redraw.
        mColorPrgBg = color;
    }

    /**
     * 设置进度条当前值颜色
     *
     * @param color 颜色
     */
    public void setValueColor(@ColorInt int color) {
        // Like setPrgBgColor, this takes effect at the next redraw.
        mColorValue = color;
    }

    // 非拖动状态时更新当前值
    public void updateCurrentValue(int value) {
        // Updates from outside are dropped during a drag, and an accepted update does not notify
        // the listener.
        if (!mDragProgNow) {
            setCurrentValue(value);
            invalidate(); // redrawed
        }
    }

    /**
     * 进度改变事件监听器
     *
     */
    public interface OnProgChangedListener {

        /**
         * 当前进度发生改变时调用
         *
         * @param curValue 最新的值
         */
        void onProgChanged(int curValue);

    }

}
