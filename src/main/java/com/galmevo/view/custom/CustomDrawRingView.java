/*
 * Draws one soft, fading disc per color given to setRingColor, and each disc drifts and bounces
 * around inside the view's padded area; with no colors it draws the center text instead. onDraw
 * works out the drawing rectangle and disc radius once per size change, gives each Ring its
 * current color and lets it draw. Each Ring owns an endlessly repeating ValueAnimator: every frame
 * moves its center by a small pixel step, clamps it to the edges and invalidates the whole view. A
 * Ring starts its animator on its first draw, and trimming the rings or detaching the view cancels
 * the animators.
 */
package com.galmevo.view.custom;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.support.annotation.ColorInt;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 自绘制环状图
 *
 */
public class CustomDrawRingView extends View {

    private static int DEFAULT_RING_NUM = 0;//环的个数
    private static int DEFAULT_RING_COLOR = Color.RED;//环的颜色

    private int mRingNum = DEFAULT_RING_NUM;
    private List<Ring> mRings = new ArrayList<>();
    private Rect mRectView;//控件可用的矩形区域
    private float mRadius;//小环的半径
    private float mCenterTextSize = 50;
    /**
     * Holds Integer.MIN_VALUE until setCenterTextColor is called, and that int is used directly as
     * the paint color.
     */
    private @ColorInt int mCenterTextColor = Integer.MIN_VALUE;//圆心文字的颜色
    private String mCenterText;//中间的文字
    private TextPaint mCenterTextPaint;
    /**
     * Starts true so the first draw with a real size computes the rectangle and radius.
     */
    private boolean mNeedRelayout = true;
    private Random rand = new Random();
    /**
     * Holds one color per ring; setRingColor keeps its length equal to mRingNum.
     */
    private int[] bottomColors = new int[0];

    public CustomDrawRingView(Context context) {
        this(context, null);
    }

    public CustomDrawRingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomDrawRingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Keeps the RGB channels of color and swaps in the given alpha; with alpha 0 it gives the
     * transparent outer color of each disc's gradient.
     */
    private int getAphaColor(int alpha, int color) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    private void init() {
        mRectView = new Rect();
        mCenterTextPaint = new TextPaint();
        mCenterTextPaint.setFakeBoldText(true);
        mCenterTextPaint.setAntiAlias(true);
        // mRingNum is still DEFAULT_RING_NUM (0) here, so no rings exist until setRingColor adds
        // them.
        initRings();
    }

    private void initLayout() {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Runs on the first draw after measuring gives a nonzero size; onSizeChanged sets
        // mNeedRelayout back to true, so later size changes recompute the area and radius.
        if (mNeedRelayout && width != 0 && height != 0) {
            //只有布局期间才初始化
            mNeedRelayout = false;
            mRectView.set(getPaddingLeft(), getPaddingTop(), (width - getPaddingRight()), (height - getPaddingBottom()));
            // Radius shrinks by 2% of the shorter side for each ring, e.g. a 400x300 area with 3
            // rings gives 300 * (0.35 - 0.06) = 87 px.
            mRadius = Math.min(mRectView.width(), mRectView.height()) * (0.35f - mRingNum * 0.02f);//环的半径
        }
    }

    /**
     * 根据设置的环的个数来初始化集合
     */
    private void initRings() {
        //根据数量初始化集合
        for (int i = 0; i < mRingNum; i++) {
            Ring ring = new Ring(2000);
            mRings.add(ring);
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        initLayout();

        if (mRings.size() > 0) {
            for (int i = 0; i < mRings.size(); i++) {
                Ring ring = mRings.get(i);
                // The color is pushed on every draw, so a new color array takes effect without
                // rebuilding rings; DEFAULT_RING_COLOR covers any index beyond the array.
                ring.setmStartColor(bottomColors.length > i ? bottomColors[i] : DEFAULT_RING_COLOR);
                mRings.get(i).draw(canvas);
            }
        } else {
            // 绘制中间文字
            if (SysUtils.Text.isNotEmpty(mCenterText)) {
                mCenterTextPaint.setColor(mCenterTextColor);
                mCenterTextPaint.setTextSize(mCenterTextSize);

                // Text is drawn only when there are no rings; drawText takes a baseline y, so
                // centerY minus half the text size puts the baseline that far above the middle.
                float txtWidth = mCenterTextPaint.measureText(mCenterText);
                float txtHeight = mCenterTextPaint.getTextSize();

                canvas.drawText(mCenterText, mRectView.centerX() - txtWidth / 2, mRectView.centerY() - txtHeight / 2,
                        mCenterTextPaint);
            }
        }

    }

    /**
     * 设置中间文字
     *
     * @param text
     */
    public void setCenterText(String text) {
        mCenterText = text;
    }

    /**
     * 设置中间文字的颜色
     *
     * @param color
     */
    public void setCenterTextColor(@ColorInt int color) {
        mCenterTextColor = color;
    }

    /**
     * 设置环的个数，以及颜色
     *
     * @param colorArray 颜色数组
     */
    public void setRingColor(int[] colorArray) {
        // The array itself is kept, not copied, and a null or empty array means zero rings.
        bottomColors = colorArray;
        if (SysUtils.Arrays.isEmpty(colorArray)) {
            mRingNum = 0;
        } else {
            //设置的颜色组
            mRingNum = colorArray.length;
        }
        //根据数量动态增加布局
        int mRingsNum = mRings.size();
        // Rings that already exist keep their position and motion; only the count changes. For
        // example, going from 2 to 5 colors appends rings 2 to 4, each with a 2000 ms cycle.
        if (mRingNum > mRingsNum) {
            for (int i = mRingsNum; i < mRingNum; i++) {
                Ring ring = new Ring(2000);
                mRings.add(ring);
            }
        } else if (mRingNum < mRingsNum) {
            //去掉所有多余的元素
            for (int i = mRingNum; i < mRingsNum; i++) {
                // Removed rings must have their animators cancelled, or their update listeners
                // would keep moving them and invalidating the view.
                mRings.get(i).animator.cancel();
            }
            // Keeps the first mRingNum rings, e.g. 5 rings trimmed to 2 keeps indices 0 and 1.
            mRings = mRings.subList(0, mRingNum);
        }
        invalidate();
    }

    public void setmCenterTextSize(float mCenterTextSize) {
        this.mCenterTextSize = mCenterTextSize;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Makes the next initLayout recompute the rectangle and radius for the new size.
        mNeedRelayout = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops every ring's frame updates so nothing keeps invalidating a detached view.
        for (Ring ring : mRings) {
            ring.animator.cancel();
        }
    }

    /**
     * 环
     */
    private class Ring {
        private Paint paint;
        /**
         * Integer.MIN_VALUE in both coordinates marks a center not yet placed; draw checks for it
         * and calls initCenter.
         */
        private float mCenterX = Integer.MIN_VALUE;
        private float mCenterY = Integer.MIN_VALUE;

        /**
         * Pixels moved per animation frame on each axis, between -3 and 3, never both zero once
         * set by initSetp.
         */
        private int mStepX;
        private int mStepY;

        private ValueAnimator animator;
        private int mStartColor = DEFAULT_RING_COLOR;

        public Ring(long duration) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.FILL);
            // Runs from 0 to 1 over the given duration and repeats forever; only the frame ticks
            // and repeat events are used, not the animated value.
            animator = ValueAnimator.ofFloat(0, 1);
            animator.setDuration(duration);
            animator.setInterpolator(new DecelerateInterpolator(2));
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Motion is per frame, not per elapsed time, so speed depends on the frame
                    // rate; the outer view is invalidated so every ring is redrawn.
                    mCenterX += mStepX;
                    mCenterY += mStepY;
                    resetCenter();
                    invalidate();
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                // Every 2000 ms cycle picks a new random direction, so the drift changes course
                // even when no edge is hit.
                @Override
                public void onAnimationRepeat(Animator animation) {
                    // 处理完成之后，重设 步长
                    initSetp();
                }
            });
        }

        /**
         * 初始化圆心
         */
        private void initCenter() {
            // The free range for the center is the rectangle size minus one diameter, e.g. width
            // 400 and radius 87 give a center x from left + 87 up to just below left + 313.
            int widthMax = (int) (mRectView.right - mRectView.left - mRadius * 2);
            int heightMax = (int) (mRectView.bottom - mRectView.top - mRadius * 2);
            if (widthMax > 0) {
                mCenterX = rand.nextInt(widthMax) + mRectView.left + mRadius;
                mCenterY = rand.nextInt(heightMax) + mRectView.top + mRadius;
            }
            // Picks a direction whether or not a center was placed; if widthMax is not positive
            // the center keeps its sentinel value.
            initSetp();
        }

        private void initSetp() {
            // nextInt(7) - 3 gives -3..3, and the retry below repeats until at least one axis is
            // nonzero so the disc never stands still.
            mStepX = rand.nextInt(7) - 3;
            mStepY = rand.nextInt(7) - 3;
            if (0 == mStepX && 0 == mStepY) {
                initSetp();
            }
        }

        /**
         * 检查圆心是否需要重新设置
         */
        private void resetCenter() {
            // left
            if (mCenterX < mRectView.left + mRadius) {
                mCenterX = mRectView.left + mRadius;
                // On hitting the left edge the center is pinned at the edge and the x step becomes
                // 1..3, so it moves back inward; the right edge below picks -3..-1.
                mStepX = rand.nextInt(3) + 1;
            }
            // right
            else if (mCenterX > mRectView.right - mRadius) {
                //右边定位只能向左边移动
                mCenterX = mRectView.right - mRadius;
                mStepX = rand.nextInt(3) - 3;
            }

            //  top
            if (mCenterY < mRectView.top + mRadius) {
                mCenterY = mRectView.top + mRadius;
                // Vertical counterpart of the left-edge case: pinned at the top and moving down by
                // 1..3.
                mStepY = rand.nextInt(3) + 1;
            }
            // bottom
            else if (mCenterY > mRectView.bottom - mRadius) {
                //底边定位只能向上边移动
                mCenterY = mRectView.bottom - mRadius;
                mStepY = rand.nextInt(3) - 3;
            }
        }

        public void draw(Canvas canvas) {
            // The first draw places the center after initLayout has set mRectView and mRadius.
            if (mCenterX == Integer.MIN_VALUE && mCenterY == Integer.MIN_VALUE) {
                initCenter();
            }
            // The first call only starts the animator and draws nothing; discs show up from the
            // next frame, once the animator is running.
            if (!animator.isRunning()) {
                animator.start();
            } else {
                // A new gradient is built each frame because the center moves; CLAMP keeps the
                // transparent end color beyond the radius.
                RadialGradient gradient = new RadialGradient(mCenterX, mCenterY, mRadius, mStartColor, getAphaColor(0, mStartColor), Shader.TileMode.CLAMP);
                paint.setShader(gradient);
                canvas.drawCircle(mCenterX, mCenterY, mRadius, paint);
            }
        }

        public void setmStartColor(int mStartColor) {
            this.mStartColor = mStartColor;
        }
    }
}
