/*
 * Draws a layout's children and background over a blurred, tinted copy of their own silhouette. On
 * a draw where the cached shadow is stale, dispatchDraw renders the background and children into
 * an offscreen bitmap, keeps only its alpha, and redraws that alpha through a blurred paint in the
 * shadow color, shifted by dx/dy. Each frame then blits that cached bitmap and draws the real
 * background and children on top. The setters, onMeasure and setShadowBackground mark the cache
 * stale, and resetShadow also reserves padding so the blur has room. Touch events can scale the
 * whole view while pressed.
 */
package com.galmevo.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.galmevo.base.R;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.wukit.tools.Log;

/**
 * 绘制阴影效果的布局
 */
public class ShadowLayout extends RelativeLayout {

    /**
     * Used as raw pixels when the attribute is absent, because getDimension returns its default
     * value unchanged.
     */
    private static final float DEFAULT_SHADOW_RADIUS = 30f;

    private static final float DEFAULT_SHADOW_DISTANCE =
            15f;

    private static final float DEFAULT_SHADOW_ANGLE = 45f;

    private static final int DEFAULT_SHADOW_COLOR = Color.DKGRAY;

    /**
     * Used by adjustShadowAlpha to force a fully opaque paint when the cached bitmap is blitted.
     */
    private static final int  MAX_ALPHA        = 255;
    private static final float MIN_ANGLE        = 0f;
    private static final float MAX_ANGLE        = 360f;
    /**
     * BlurMaskFilter rejects a radius of zero or less, so setShadowRadius raises smaller values to
     * this floor.
     */
    private static final float MIN_RADIUS       = 0.1f;

    /**
     * 阴影半径
     */
    private       float          mShadowRadius;

    /**
     * 阴影颜色
     */
    private       int            mShadowColor;

    /**
     * Alpha of the shadow color, split out in setShadowColor and put back when the alpha mask is
     * tinted.
     */
    private int mShadowAlpha;

    /**
     * 阴影背景
     */
    private       Drawable mBgDrawable;
    /**
     * Built lazily in resetRoundBgDrawable for bitmap backgrounds; setShadowBackground clears it
     * so the next reset rebuilds it.
     */
    private BitmapShader   mBgBitmapShader;
    /**
     * Stays null until the view has been measured with a background set; until then
     * drawShadowBackground draws nothing.
     */
    private RectF          mBgRectF;
    private Paint          mBgPaint;


    private       float mShadowDistance;

    private       float mShadowDx;
    private       float mShadowDy;

    private boolean mIsStroke;
    private float   mStrokeWidth;
    private int     mStrokeColor;
    /**
     * 是否有阴影
     */
    private boolean mIsShadowed;
    /**
     * Cached composite of the offset shadow, rebuilt only while mInvalidateShadow is true.
     */
    private Bitmap  mBitmap;
    /**
     * One paint serves as the hardware layer paint, carries the blur filter from setShadowRadius,
     * and tints the alpha mask. Field initializers run before the constructor body, so mIsStroke
     * is still false here and the stroke branch is skipped.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG) {
        {
            setDither(true);
            setFilterBitmap(true);

            if (mIsStroke) {
                mBgPaint.setStrokeWidth(mStrokeWidth);
                mBgPaint.setColor(mStrokeColor);
            }
        }
    };
    /**
     * Offscreen canvas, pointed at each newly created mBitmap before the shadow pass draws into
     * it.
     */
    private final Canvas mCanvas = new Canvas();

    /**
     * Holds the measured size with left and top fixed at 0, so width and height equal right and
     * bottom.
     */
    private final Rect mBounds = new Rect();

    /**
     * 阴影触摸缩放大小
     */
    private float mTouchScale;


    /**
     * 阴影是否需要重新绘制
     */
    private boolean mInvalidateShadow = true;


    /**
     * 是否启动自定义偏移
     */
    private       boolean         mIsCustomPadding;
    private       float           mPaddingLeft;
    private       float           mPaddingRight;
    private       float           mPaddingTop;
    private       float           mPaddingBottom;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Created before the setters run, because setShadowBackground calls setShader on this
        // paint.
        mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Layouts default to skipping their own drawing; clearing the flag keeps this view in the
        // draw pass.
        setWillNotDraw(false);

        setLayerType(LAYER_TYPE_HARDWARE, mPaint);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ShadowLayout);
        try {
            // 阴影配置，未设置时使用默认值
            setIsShadowed(ta.getBoolean(R.styleable.ShadowLayout_sl_shadowed, true));
            // Each setter here calls resetShadow, which applies padding at once.
            setShadowRadius(ta.getDimension(R.styleable.ShadowLayout_sl_shadow_radius, DEFAULT_SHADOW_RADIUS));
            setShadowDistance(ta.getDimension(R.styleable.ShadowLayout_sl_shadow_distance,
                    DEFAULT_SHADOW_DISTANCE));
            setShadowColor(ta.getColor(R.styleable.ShadowLayout_sl_shadow_color, DEFAULT_SHADOW_COLOR));
            setShadowDx(ta.getDimension(R.styleable.ShadowLayout_sl_shadow_dx, 0f));
            setShadowDy(ta.getDimension(R.styleable.ShadowLayout_sl_shadow_dy, 0f));
            // May be null, in which case no background is drawn, only children and their shadow.
            setShadowBackground(ta.getDrawable(R.styleable.ShadowLayout_sl_shadow_background));

            // 可选择配置项获取
            // 触摸缩放
            setTouchScale(ta.getFloat(R.styleable.ShadowLayout_sl_shadow_touch_scale, 0f));


            // 自定义内边距
            setPaddings(ta.getBoolean(R.styleable.ShadowLayout_sl_shadow_padding_custom, false),
                    ta.getDimension(R.styleable.ShadowLayout_sl_shadow_padding_left, 0f),
                    ta.getDimension(R.styleable.ShadowLayout_sl_shadow_padding_right, 0f),
                    ta.getDimension(R.styleable.ShadowLayout_sl_shadow_padding_top, 0f),
                    ta.getDimension(R.styleable.ShadowLayout_sl_shadow_padding_bottom, 0f)
            );


            // 如果设置透明色，说明不需要阴影
            if (mShadowColor == ThemeManager.getColor(R.color.transparent)) {
                // Set directly after the setters ran, so a transparent shadow color turns the
                // shadow pass off.
                mIsShadowed = false;
            }
        } finally {
            ta.recycle();
        }
    }

    /**
     * 调整阴影颜色模式
     */
    private int adjustShadowAlpha(boolean alphaModeOn) {
        // Keeps the RGB of the shadow color and picks the alpha, e.g. 0x80404040 becomes
        // 0xFF404040 when alphaModeOn is true and stays 0x80404040 when false.
        return Color.argb(alphaModeOn ? MAX_ALPHA : mShadowAlpha, Color.red(mShadowColor), Color.green(mShadowColor), Color.blue(mShadowColor));

    }

    private void drawShadowBackground(Canvas canvas) {
        if (mBgRectF == null || mBgDrawable == null) {
            return;
        }

        // Relies on the shader that resetRoundBgDrawable installed in mBgPaint, which clips the
        // bitmap to rounded corners.
        if (mBgDrawable instanceof BitmapDrawable) {
            // 使用BitmapShader绘制圆角
            canvas.drawRoundRect(mBgRectF, mShadowRadius, mShadowRadius, mBgPaint);
            return;
        }

        // 纯色颜色设置
        if (mBgDrawable instanceof ColorDrawable) {
            mBgPaint.setColor(((ColorDrawable) mBgDrawable).getColor());
            canvas.drawRoundRect(mBgRectF, mShadowRadius, mShadowRadius, mBgPaint);
            return;
        }

        // Any other drawable is stretched to the padded rectangle, truncated to whole pixels,
        // without rounded corners.
        mBgDrawable.setBounds((int) mBgRectF.left, (int) mBgRectF.top, (int) mBgRectF.right, (int) mBgRectF.bottom);
        mBgDrawable.draw(canvas);
    }

    private void resetRoundBgDrawable() {
        // Called before the first measure, there is no size to fit the background to yet.
        if (getMeasuredHeight() == 0 || getMeasuredWidth() == 0) {
            return;
        }

        if (mBgDrawable == null) {
            return;
        }

        // These are the right and bottom edges of the rectangle, not its size: a 300x200 view with
        // 45 px padding gives the rectangle 45,45 to 255,155.
        int drawableWidth = getMeasuredWidth() - getPaddingRight();
        int drawableHeight = getMeasuredHeight() - getPaddingBottom();

        mBgRectF = new RectF(getPaddingLeft(), getPaddingTop(), drawableWidth, drawableHeight);

        // Scales by the larger ratio so the bitmap covers the area: with edges 255x155 and a
        // 100x100 bitmap, sx is 2.55 and sy is 1.55, so 2.55 is used on both axes.
        if (mBgBitmapShader == null && mBgDrawable instanceof BitmapDrawable) {
            // Bitmap 的拉伸效果和ImageView的 centerCrop一样
            Bitmap bitmap = ((BitmapDrawable) mBgDrawable).getBitmap();
            float sx = drawableWidth * 1.0f / bitmap.getWidth();
            float sy = drawableHeight * 1.0f / bitmap.getHeight();
            float maxS = Math.max(sx, sy);

            Matrix matrix = new Matrix();
            matrix.setScale(maxS, maxS);

            mBgBitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            mBgBitmapShader.setLocalMatrix(matrix);

            mBgPaint.setShader(mBgBitmapShader);
        }
    }

    private void resetShadow() {
        mShadowDx = getShadowDx();
        mShadowDy = getShadowDy();

        // Custom paddings replace the computed one entirely, so they must leave room for the blur
        // and offset themselves.
        if (mIsCustomPadding) {
            // 自定义内边距
            setPadding((int) mPaddingLeft, (int) mPaddingTop, (int) mPaddingRight, (int) mPaddingBottom);
        } else {
            // 使用公共的
            int offset = (int) (mShadowDistance + mShadowRadius);
            setPadding(offset, offset, offset, offset);
        }

        // 阴影参数变化后需重新生成阴影
        mInvalidateShadow = true;
        // Padding changes the space left for children, so a new layout pass is needed, not just a
        // redraw.
        requestLayout();
        invalidate();
    }

    /**
     * Takes left, right, top, bottom, while setPadding in resetShadow takes left, top, right,
     * bottom; resetShadow reorders them.
     */
    private void setPaddings(boolean isCustom, float left, float right, float top, float bottom) {
        this.mIsCustomPadding  = isCustom;
        this.mPaddingLeft = left;
        this.mPaddingRight = right;
        this.mPaddingTop    = top;
        this.mPaddingBottom = bottom;
        resetShadow();
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Without a shadow, the cached bitmap is skipped and content is drawn straight onto the
        // real canvas.
        if (mIsShadowed == false) {
            drawShadowBackground(canvas);
            super.dispatchDraw(canvas);
            return;
        }

        // The shadow bitmap is cached. A size change, a new background, or the color, offset and
        // radius setters mark it stale.
        if (mInvalidateShadow) {
            // Recomputes the background rectangle with the current padding before it is rendered
            // into the cache.
            resetRoundBgDrawable();
            // 获取不到宽高时，使用占位的空位图
            if (0 == mBounds.width() || 0 == mBounds.height()) {
                // Placeholder for an unmeasured view; mInvalidateShadow stays true, so the next
                // draw tries again.
                mBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
            } else {
                // 开始绘制
                mBitmap = Bitmap.createBitmap(mBounds.width(), mBounds.height(), Bitmap.Config.ARGB_8888);
                mCanvas.setBitmap(mBitmap);

                // 阴影已重新生成
                mInvalidateShadow = false;

                // Renders background and children offscreen only to obtain their shape;
                // extractAlpha keeps just the coverage.
                drawShadowBackground(mCanvas);
                super.dispatchDraw(mCanvas);
                final Bitmap extractedAlpha = mBitmap.extractAlpha();
                // 绘制阴影前先把该区域全设置为透明
                mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                // The alpha mask is drawn with the paint's color at the shadow's own alpha,
                // blurred by the mask filter and shifted by dx and dy.
                mPaint.setColor(adjustShadowAlpha(false));
                mCanvas.drawBitmap(extractedAlpha, mShadowDx, mShadowDy, mPaint);
                extractedAlpha.recycle();
            }
        }

        // At full alpha the cached bitmap, which already carries the shadow's alpha, is blitted
        // without further fading.
        mPaint.setColor(adjustShadowAlpha(true));

        if (mCanvas != null) {
            if (mBitmap != null && !mBitmap.isRecycled()) {
                canvas.drawBitmap(mBitmap, 0.0f, 0.0f, mPaint);
            }
        }

        // Real background and children go on top of the shadow so they are not covered by it.
        drawShadowBackground(canvas);
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A scale of 0 means the touch effect is off and events pass through unchanged.
        if (mTouchScale == 0) {
            return super.dispatchTouchEvent(ev);
        }

        int action = ev.getActionMasked();
        Log.Tools.d("shadow layout action=%d", action);
        switch (action) {
            // 按下时缩放
            case MotionEvent.ACTION_DOWN:
                // For example a scale of 0.95 shrinks the view by 5 percent about its pivot while
                // pressed.
                setScaleX(mTouchScale);
                setScaleY(mTouchScale);
                break;

            // 抬起、移出、取消 都恢复原始大小
            case MotionEvent.ACTION_UP:
            // Up, outside and cancel all restore scale 1, so the view never stays shrunk after a
            // gesture ends.
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_CANCEL:
                setScaleX(1.0f);
                setScaleY(1.0f);
                break;

            default:
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    public int getShadowColor() {
        return mShadowColor;
    }

    public float getShadowDistance() {
        return mShadowDistance;
    }

    public float getShadowDx() {
        return mShadowDx;
    }

    public float getShadowDy() {
        return mShadowDy;
    }

    public float getShadowRadius() {
        return mShadowRadius;
    }

    public boolean isShadowed() {
        return mIsShadowed;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Left and top are always 0, so comparing right and bottom detects any size change and
        // invalidates the cache.
        if ((mBounds.right != getMeasuredWidth()) || (mBounds.bottom != getMeasuredHeight())) {
            mBounds.set(0,
                    0,
                    getMeasuredWidth(),
                    getMeasuredHeight());
            // 若尺寸发生变化，则说明阴影无效
            mInvalidateShadow = true;
        }
    }

    public void setIsShadowed(boolean isShadowed) {
        mIsShadowed = isShadowed;
        // Does not mark the cache stale; when turned back on, the existing shadow bitmap is reused
        // unless something else invalidated it.
        postInvalidate();
    }

    public void setShadowBackground(Drawable drawable) {
        // A repeated identical drawable is ignored, avoiding a shadow rebuild.
        if (mBgDrawable != drawable) {
            mBgDrawable = drawable;

            // 背景变化后需重新生成bitmap shader
            mBgBitmapShader = null;
            mBgPaint.setShader(null);

            mInvalidateShadow = true;
            postInvalidate();
        }
    }

    public void setShadowBackgroundColor(@ColorInt int color) {
        if (mBgDrawable instanceof ColorDrawable
                && ((ColorDrawable)mBgDrawable).getColor() == color) {
            return;
        }
        setShadowBackground(new ColorDrawable(color));
    }

    public void setShadowColor(int shadowColor) {
        mShadowColor = shadowColor;
        // The alpha is kept separately because adjustShadowAlpha rebuilds the color from its RGB
        // parts.
        mShadowAlpha = Color.alpha(mShadowColor);
        resetShadow();
        invalidate();
    }

    public void setShadowDistance(float distance) {
        mShadowDistance = distance;
        resetShadow();
    }

    public void setShadowDx(float dx) {
        mShadowDx = dx;
        resetShadow();
    }

    public void setShadowDy(float dy) {
        mShadowDy = dy;
        resetShadow();
    }

    public void setShadowRadius(float shadowRadius) {
        mShadowRadius = Math.max(MIN_RADIUS, shadowRadius);
        // In layout previews the blur filter and padding from the radius are skipped; the clamped
        // radius is still stored.
        if (isInEditMode())
            return;

        mPaint.setMaskFilter(new BlurMaskFilter(mShadowRadius, BlurMaskFilter.Blur.NORMAL));
        resetShadow();
    }

    /**
     * 设置触摸缩放大小，原始大小为 1
     */
    public void setTouchScale(float modifyScale) {
        // Takes effect on the next touch-down; 1 means no visible change.
        mTouchScale = modifyScale;
    }

}
