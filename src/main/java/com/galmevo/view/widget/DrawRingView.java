/*
 * Draws RING_COUNT expanding, fading rings, driven by one linear animator that runs from 0 to 1
 * and repeats forever. Each update stores the animated value in mFraction and invalidates. onDraw
 * then offsets that value per ring so the rings are spread evenly over one cycle. Rings are drawn
 * only while the animator is started, so startAnim and stopAnim switch them on and off.
 */
package com.galmevo.view.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 波纹环动画: 从中心向外扩散并逐渐变淡的圆环, 多个圆环依次错开.
 */
public class DrawRingView extends View {
    /** 同时显示的圆环个数 */
    private static final int RING_COUNT = 3;
    /** 一个圆环从出现到消失的时长 */
    private static final long RING_DURATION = 3000;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator mAnimator = ValueAnimator.ofFloat(0f, 1f);
    private int mRingColor = Color.WHITE;
    private float mFraction;

    public DrawRingView(Context context) {
        this(context, null);
    }

    public DrawRingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(SysUtils.Dimen.dp2px(context, 2));
        mAnimator.setDuration(RING_DURATION);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mFraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    /**
     * 设置圆环颜色
     */
    public void setRingColor(@ColorInt int color) {
        mRingColor = color;
        invalidate();
    }

    /**
     * 开始扩散动画, 已在运行时不重新开始
     */
    public void startAnim() {
        if (!mAnimator.isStarted()) {
            mAnimator.start();
        }
    }

    /**
     * 停止动画并清除圆环
     */
    public void stopAnim() {
        // Cancelling makes isStarted false, so onDraw draws nothing after the invalidate below.
        mAnimator.cancel();
        mFraction = 0f;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Keeps the endlessly repeating animator from invalidating a view that is no longer in a
        // window.
        mAnimator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mAnimator.isStarted()) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Subtracting the stroke width keeps the widest ring's stroke inside the view; rings grow
        // from half this radius to all of it.
        float maxRadius = Math.min(cx, cy) - mPaint.getStrokeWidth();
        float minRadius = maxRadius / 2f;
        for (int i = 0; i < RING_COUNT; i++) {
            // Ring i is shifted by i/3 of a cycle and wrapped into [0, 1): with mFraction 0.5 the
            // rings sit at 0.5, 0.83 and 0.17.
            float fraction = (mFraction + (float) i / RING_COUNT) % 1f;
            mPaint.setColor(mRingColor);
            // setColor also resets the alpha, so the fade has to be applied after it: a white ring
            // at fraction 0.5 gets alpha 255 * 0.5 = 127.
            mPaint.setAlpha((int) (Color.alpha(mRingColor) * (1f - fraction)));
            canvas.drawCircle(cx, cy, minRadius + (maxRadius - minRadius) * fraction, mPaint);
        }
    }
}
