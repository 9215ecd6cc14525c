/*
 * Draws a soft radial-gradient disc that drifts around the padded content area, with a second disc
 * growing from the same centre on each animation cycle. On the first draw, onDraw measures the
 * drawable rectangle and places the centre at random. After that, each animator frame moves the
 * centre by the step values, and the next onDraw clamps it at the walls. Each repeat turns the
 * growing disc's colour into the full background disc and takes the next colour from the array.
 * setRingColor resets and restarts the cycle, and the mStarting flag gates drawing of the growing
 * disc.
 */
package com.galmevo.view.custom.light;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.Random;

/**
 * 灯光轮盘，中间灯光飞舞界面。
 *
 */

public class LightDrawRingView extends View {
    private boolean mNeedRelayout = true;// 是否需要重新排列
    private boolean isInitFinish = false;
    private Rect mRectView;            // 内容绘图区
    private int mStartColor;            // 波纹起始颜色
    private int mBgColor;
    private Paint mCenterPaint;
    private float mCenterX;
    private float mCenterY;
    private int mStepX;
    private int mStepY;
    private float mRadius;
    private Ring mRing;
    private boolean mStarting;
    private Random rand = new Random();
    private int[] bottomColors = new int[] {Color.RED};

    public LightDrawRingView(Context context) {
        this(context, null);
    }

    public LightDrawRingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LightDrawRingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Keeps the RGB of baseColor and replaces only its alpha; with alpha 0 it gives a fully
     * transparent version of the same colour, used as the gradient's outer edge so each disc fades
     * out.
     */
    private int getAphaColor(int alpha, int baseColor){
        return Color.argb(alpha, Color.red(baseColor), Color.green(baseColor), Color.blue(baseColor));
    }

    private void init() {
        mRing = new Ring(2000);
        mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Runs on every draw, but the random placement happens only before the first draw finishes.
     * The random bound is the room left after the diameter, so the whole disc fits: for a 1000x500
     * area the radius is 150 and x falls in [150, 850).
     */
    private void initCenter(){
        if (!isInitFinish){
            mRadius = Math.min(mRectView.width(), mRectView.height()) * 0.3f;
            mCenterX = rand.nextInt((int) (mRectView.right - mRectView.left - mRadius*2))+mRectView.left + mRadius;
            mStepX = rand.nextInt(7) - 3;
            mCenterY = rand.nextInt((int) (mRectView.bottom - mRectView.top - mRadius*2))+mRectView.top + mRadius;
            mStepY = rand.nextInt(7) - 3;
        }

        // 碰壁回弹
        if (mCenterX < mRectView.left + mRadius){
            mCenterX = mRectView.left + mRadius;
            // After touching the left wall the new step is 1 to 3, moving right again.
            mStepX = rand.nextInt(3) + 1;
        } else if (mCenterX > mRectView.right - mRadius){
            mCenterX = mRectView.right - mRadius;
            // After touching the right wall the new step is -3 to -1.
            mStepX = rand.nextInt(3) - 3;
        }
        if (mCenterY < mRectView.top + mRadius){
            mCenterY = mRectView.top + mRadius;
            mStepY = rand.nextInt(3) + 1;
        } else if (mCenterY > mRectView.bottom - mRadius){
            mCenterY = mRectView.bottom - mRadius;
            mStepY = rand.nextInt(3) - 3;
        }
        Log.Activity.d("mCenterX="+mCenterX);
    }

    /**
     * Builds the content rectangle once, and only after measurement gives a non-zero size; the
     * padding is subtracted on every side.
     */
    private void initLayout(){
        if (isInitFinish)
            return;
        int viewWidth = getMeasuredWidth();
        int viewHeight = getMeasuredHeight();
        if (!mNeedRelayout || viewWidth == 0 || viewHeight == 0)
            return;

        mNeedRelayout = false;

        // 可绘图区
        mRectView = new Rect();
        mRectView.set(getPaddingLeft(),
                getPaddingTop(),
                viewWidth - getPaddingRight(),
                viewHeight - getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        initLayout();
        initCenter();
        // Set after the first draw, so later frames keep the current centre and rectangle and only
        // apply wall clamping.
        isInitFinish = true;

        // A zero background colour means no background disc; setRingColor clears it until the
        // first animation repeat.
        if (mBgColor != 0){
            mCenterPaint
                .setShader(new RadialGradient(mCenterX, mCenterY, mRadius, mBgColor,
                        getAphaColor(0, mBgColor),
                        Shader.TileMode.CLAMP));
            canvas.drawCircle(mCenterX, mCenterY, mRadius, mCenterPaint);
        }

        if (mStarting && mRing != null) {
            mRing.draw(canvas);
        }
    }

    /**
     * Does nothing when the colours match the current array; otherwise the first colour is used
     * for the growing disc and the animation restarts from the beginning.
     */
    public void setRingColor(int colors[]) {
        if (!SysUtils.Arrays.isEqualIntArray(bottomColors, colors)){
            bottomColors = colors;
            mStartColor = bottomColors[0];
            mBgColor = 0;
            stopAnim();
            startAnim();
        }
    }

    /**
     * Skips the call while already running, so the animator is not started twice.
     */
    public void startAnim() {
        if (mStarting)
            return;
        mStarting = true;
        mRing.animator.start();
    }

    public void stopAnim() {
        mStarting = false;
        mRing.animator.cancel();
        invalidate();
    }

    private class Ring {
        private Paint paint;
        private ValueAnimator animator;
        private float animFac;
        private Ring(long duration) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.FILL);
            // Animates from 0 to 1 with a decelerating curve; the value scales the growing disc's
            // radius, so it expands quickly and then slows.
            animator = ValueAnimator.ofFloat(0.0f, 1.0f);
            animator.setDuration(duration);
            animator.setInterpolator(new DecelerateInterpolator(2.0f));
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    animFac = (Float) animator.getAnimatedValue();
                    // The centre moves a fixed step per animation frame, so its speed depends on
                    // the frame rate.
                    mCenterX += mStepX;
                    mCenterY += mStepY;
                    invalidate();
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {

                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                // This counter lives in the listener, so it survives setRingColor and is not reset
                // there.
                int mRepeatNum = 0;
                @Override
                public void onAnimationRepeat(Animator animator) {
                    mRepeatNum++;
                    Log.Activity.d("mRepeatNum = "+mRepeatNum);
                    // Wraps around the array: with three colours the repeats use indices 1, 2, 0,
                    // 1 and so on.
                    if (mRepeatNum >= bottomColors.length){
                        mRepeatNum = 0;
                    }
                    // Picks a new random direction on every other repeat.
                    if (mRepeatNum%2 == 0){
                        mStepX = rand.nextInt(7) - 3;
                        mStepY = rand.nextInt(7) - 3;
                    }
                    // The order matters here: the colour that just finished growing becomes the
                    // background before the next colour is taken.
                    mBgColor = mStartColor;
                    mStartColor = bottomColors[mRepeatNum];
                }
            });
        }

        private void draw(Canvas canvas) {
            // Once the animator is cancelled, no growing disc is drawn, even if a frame is still
            // pending.
            if (!animator.isRunning())
                return;
            paint.setShader(new RadialGradient(mCenterX, mCenterY, mRadius, mStartColor,
                    getAphaColor(0, mStartColor),
                    Shader.TileMode.CLAMP));
            canvas.drawCircle(mCenterX, mCenterY, mRadius * animFac, paint);
        }
    }
}
