/*
 * Paints a theme background and, while a looping animator runs, a solid dot with four expanding,
 * fading rings at one point in the host view. attachToView must be called first: it installs this
 * drawable as the host's background, and startAnimInViewPosition does nothing without a host. Each
 * animator update stores progress in mFac and invalidates the host, so draw repaints. stopAnim
 * cancels the animator, and later frames show only the background.
 */
package com.galmevo.qswhirt.ui.view.drawable;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.qswhirt.R;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

public class MarkAnimDrawable extends Drawable {

    private View                mMaster;

    /** 动画颜色 **/
    private int                 mAnimColor = 0xFF186689;
    /** 动画圆形半径 **/
    private int                 mAnimCircleRadMax;
    private int                 mAnimCircleRadMin;
    private int                 mAnimStroke;

    private int                 mAnimX;
    private int                 mAnimY;
    /**
     * Animator progress in 0..1, used as the base phase of every ring.
     */
    private float               mFac;
    private ValueAnimator       mAnimator;

    private Rect                mRectMaster = new Rect();
    private Rect                mRectAnim = new Rect();

    private Paint               mRingPaint;
    private Paint               mPaint;
    private int                 mBackgroundColor;

    public MarkAnimDrawable() {
        super();

        mBackgroundColor = UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_bg_page,
                ThemeManager.getColor(R.color.comm_white));

        // Sizes are converted from dp to pixels once: the outermost ring reaches 28 dp and the
        // solid dot is 16 dp.
        mAnimCircleRadMax = SysUtils.Dimen.dp2px(28.0F);
        mAnimCircleRadMin = SysUtils.Dimen.dp2px(16.0F);
        mAnimStroke = SysUtils.Dimen.dp2px(1.0F);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(mAnimColor);

        mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(mAnimStroke);
        mRingPaint.setColor(mAnimColor);
    }

    /**
     * The phase is mFac plus deltaFac, wrapped back into 0..1, and the radius grows linearly with
     * it; the ring stays opaque until phase 0.66, then alpha is (1 - phase) * 2. Example: mFac 0.5
     * plus 0.25 gives phase 0.75, alpha 127 and radius 0.75 * max; mFac 0.9 plus 0.25 wraps to
     * 0.15 at full alpha.
     */
    private void drawRing(Canvas canvas, float deltaFac) {
        float fac = mFac + deltaFac;
        if (fac > 1.0F) {
            fac -= 1.0F;
        }
        float alpha = 1.0F;
        if (fac > 0.66F) {
            alpha = (1.0F - fac) * 2;
        }
        mRingPaint.setAlpha((int) (alpha * 0xFF));
        canvas.drawCircle(mAnimX, mAnimY, fac * mAnimCircleRadMax, mRingPaint);
    }

    /**
     * The animator is built once and then reused, so later calls only move the center and restart
     * it; one linear cycle lasts 2000 ms and repeats forever.
     */
    private void startAnim(int x, int y) {
        mAnimX = x;
        mAnimY = y;
        if (mAnimator == null) {
            mAnimator = ValueAnimator.ofFloat(0, 1f);
            mAnimator.setDuration(2000);
            mAnimator.setInterpolator(new LinearInterpolator());
            mAnimator.setRepeatMode(ValueAnimator.RESTART);
            mAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator anim) {
                    mFac = (Float) anim.getAnimatedValue();
                    if (mMaster != null) {
                        mMaster.invalidate();
                    }
                }
            });
        }
        mAnimator.start();
    }

    public void attachToView(View view) {
        mMaster = view;
        mMaster.setBackgroundDrawable(this);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // The background is filled on every frame, idle or not, because this drawable is the
        // host's background.
        canvas.drawColor(mBackgroundColor);

        if (!isStarting()) {
            return;
        }

        // Rings are a quarter cycle apart, so a new ring leaves the center every 500 ms; the dot
        // is drawn last and covers their inner ends.
        for (int i = 0; i < 4; ++i) {
            drawRing(canvas, i * 0.25f);
        }
        canvas.drawCircle(mAnimX, mAnimY, mAnimCircleRadMin, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    public boolean isStarting() {
        return mAnimator != null && mAnimator.isRunning();
    }

    /**
     * Uses the measured size, so a view that has not been measured yet puts the point at its
     * top-left corner.
     */
    public void startAnim(View anim) {
        if (anim == null) {
            return;
        }
        startAnimInViewPosition(anim, anim.getMeasuredWidth() / 2,
                anim.getMeasuredHeight() / 2);
    }

    /**
     * Subtracting the host's global visible left and top moves the point into host coordinates.
     * Example: a view at left 100, a host at left 20 and offX 50 give x = 130.
     */
    public void startAnimInViewPosition(View anim, int offX, int offY) {
        if (mMaster == null || anim == null) {
            return;
        }

        // 获取需要做动画的view到窗口的位置
        anim.getGlobalVisibleRect(mRectAnim);

        // master view到窗口的位置
        mMaster.getGlobalVisibleRect(mRectMaster);

        // 计算出需要做动画的view的中心位置到master view的距离
        startAnim(mRectAnim.left - mRectMaster.left + offX, mRectAnim.top
                - mRectMaster.top + offY);
        Log.Tools.d("start anim view=%s, x=%d, y=%d", anim.getClass().getName(), offX, offY);
    }

    /**
     * The host is redrawn after cancelling so that isStarting is false and the rings disappear.
     */
    public void stopAnim() {
        Log.Tools.d("stop anim");
        if (mAnimator != null) {
            mAnimator.cancel();
            if (mMaster != null) {
                mMaster.invalidate();
            }
        }
    }
}
