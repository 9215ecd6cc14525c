/*
 * Draws an arc-shaped progress gauge. A row of dots is spaced evenly along a 260-degree arc that
 * starts at 140 degrees, and a gradient stroke with a blurred shadow is drawn over the dots up to
 * the current value. setLimit turns a raw value range into a dot count, and initPoints places the
 * dots once the arc rectangle has a size. setValue maps a value to a sweep angle, animates the arc
 * toward it and tells each dot whether to enlarge. Layout and a task posted by the constructor
 * both refresh the arc rectangle, which repositions the dots and re-applies the current value; in
 * half-step mode raw values are halved, so each dot stands for two raw values.
 */
package com.galmevo.view.custom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.galmevo.base.R;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;

import java.util.Arrays;

/**
 * 带阴影的弧形进度条控件
 */
public class ArcShadowView extends View {

    // 默认最大值
    private static final int DEF_MAX_VALUE = 30;
    // 数值超出范围的偏移量
    private static final int MAX_OFFSET_VALUE = 5;
    // 默认圆点个数
    private static final int DEF_POINT_NUM = 15;
    // 默认扫描角度
    private static final int DEF_SWEEP_ANG = 260;
    // 默认起始角度
    private static final int DEF_OFFSET_ANG = 140;
    // 默认颜色
    private static final int DEF_COLOR = 0xFF2896FF;
    // 默认不可用状态颜色
    private static final int[] DEF_UNABLE_COLORS = {0xFFF0F5F8, 0xFFC5CEDA};
    // 最大放大系数
    private static final float MAX_FAC = 2;
    // 最小放大系数
    private static final float MIN_FAC = 1;

    /**
     * Stroke width of the arc, also part of the inset in refreshPathData that keeps the stroke
     * inside the view.
     */
    private int mPathWidth;
    private int mPointRad;
    private int mBlurRad;

    private Paint mPaint;
    private Paint mPointPaint;
    private Path mArcPath;
    private RectF mArcRect;
    private ValueAnimator mValueAnim;
    private BlurMaskFilter mPathBlur;

    // 圆点个数
    private int mPointNum = DEF_POINT_NUM;
    /**
     * One dot per step from mMinValue to mMaxValue, each linked to its predecessor; dots are
     * created by the first setLimit call but get positions only once the arc rectangle has a size.
     */
    private Pot[] mPoints;
    // 背景圆点颜色
    private int mBgPointColor = DEF_COLOR;

    // 最大值(实际最大值加偏移量，高精度时再除2)
    private int mMaxValue;
    // 最小值(高精度时为实际最小值除2)
    private int mMinValue;
    // 当前值
    private int mCurValue = 0;

    // 当前进度角
    private float mArcAngle = 0;
    // 上一次设置的进度角
    private float mLastSetValue = 0;
    /**
     * Gradient colors, reversed from the order passed to setProgressColor; while null no shader is
     * set and the arc uses DEF_COLOR.
     */
    private int[] mStrokeColor;

    // 是否允许精度提升，即精度到0.5
    private boolean mFloatEnable;
    // 当前是否属于 高精度 显示
    // 这个变量的作用就是当精度上升时自动判断当前显示的是哪个点的高亮或放大
    private boolean mFloatShowing;

    public ArcShadowView(Context context) {
        this(context, null);
    }

    public ArcShadowView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The first setLimit call, with half steps still off, yields the range 0..35 after the offset
     * and so 36 dots, whose positions wait for a sized arc rectangle.
     */
    public ArcShadowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mPathWidth = ThemeManager.getDimens(R.dimen.dp_10);
        mPointRad = ThemeManager.getDimens(R.dimen.dp_2);
        // 阴影半径
        mBlurRad = ThemeManager.getDimens(R.dimen.dp_6);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setDither(true);
        mPaint.setColor(DEF_COLOR);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(mPathWidth);

        mPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPointPaint.setStyle(Paint.Style.FILL);
        mPointPaint.setColor(mBgPointColor);

        mArcPath = new Path();
        mArcRect = new RectF();
        // The blur radius is also part of the inset in refreshPathData, so the shadow has room
        // inside the view.
        mPathBlur = new BlurMaskFilter(mBlurRad, BlurMaskFilter.Blur.NORMAL);
        // Each animation frame stores the interpolated sweep in mArcAngle and redraws; setValue
        // supplies the start and end angles.
        mValueAnim = new ValueAnimator();
        mValueAnim.setDuration(200);
        mValueAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mArcAngle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });

        // 设置初始值
        setLimit(mFloatEnable, 0, DEF_MAX_VALUE);

        // Runs after the view has been measured, so the arc rectangle and dot positions come from
        // the measured size and the stored value is applied to the new geometry.
        post(new Runnable() {
            @Override
            public void run() {
                refreshPathData(0, 0, getMeasuredWidth(), getMeasuredHeight());
                // 同步弧度数据
                setValue(mCurValue);
            }
        });
    }

    /**
     * Disabled dots set their own color in Pot.draw, which leaves the shared paint changed, so the
     * background color is restored on every enabled draw.
     */
    private void drawBackgroundPoint(Canvas canvas) {
        if (isEnabled()) {
            mPointPaint.setColor(mBgPointColor);
        }

        for (Pot point : mPoints) {
            point.draw(canvas, mPointRad, mPointPaint);
        }
    }

    /**
     * Rebuilds the dot array when the count changed, and recomputes positions when rebuilt or
     * forced; with force false and an unchanged count it does nothing.
     */
    private void initPoints(boolean force) {
        boolean rebuild = mPoints == null || mPoints.length != mPointNum;
        // 无需重建且不强制刷新时直接返回
        if (!rebuild && !force) {
            return;
        }

        if (rebuild) {
            mPoints = new Pot[mPointNum];
            int i = 0;
            for (Pot ignored : mPoints) {
                // Each dot keeps the previous one so onAg can compare against the preceding angle;
                // dot 0 has none.
                mPoints[i] = new Pot(i, i == 0 ? null : mPoints[i - 1]);
                i++;
            }
        }

        // 弧形区域还没有尺寸时不计算点位置
        if (mArcRect.width() == 0 || mArcRect.height() == 0) {
            return;
        }

        // Example: 36 dots give 35 gaps, so the spacing is 260/35 ≈ 7.43 degrees and dot 5 sits
        // 37.1 degrees past the start.
        int pointNum = mPointNum - 1;
        // 计算每两个点之间的角度差值
        float spacing = DEF_SWEEP_ANG * 1f / (pointNum);
        float[] pos = {0, 0};
        for (int i = 1; i < mPointNum; i++) {
            float ag = i * spacing;
            // A dot's position is the end point of an arc that starts at the start angle and
            // sweeps that dot's angle, read with PathMeasure at the path's full length.
            Path path = new Path();
            PathMeasure measure = new PathMeasure();

            path.addArc(mArcRect, DEF_OFFSET_ANG, ag);
            measure.setPath(path, false);

            // Dot 0 is placed at the arc start (distance 0) during the last iteration, with angle
            // 0.
            if (i == pointNum) {
                measure.getPosTan(0, pos, null);
                mPoints[0].set(spacing, 0, pos[0], pos[1]);
            }
            measure.getPosTan(measure.getLength(), pos, null);
            mPoints[i].set(spacing, ag, pos[0], pos[1]);
        }

        // Re-applies the current value so dot scales match the new angles.
        setValue(mCurValue);

        resetPaintShader();
    }

    /**
     * 估算是否是同一点
     */
    private boolean isThisPoint(float x, float y) {
        // Treats two angles less than one degree apart as equal, using MIN_FAC as the tolerance.
        return Math.abs(x - y) < MIN_FAC;
    }

    private void refreshPathData(int l, int t, int r, int b) {
        // Insets every side by blur radius plus stroke width so the stroked, blurred arc is not
        // clipped at the view bounds.
        int mr = mBlurRad + mPathWidth;
        mArcRect.set(l + mr, t + mr, r - mr, b - mr);
        initPoints(true);
    }

    private void resetPaintShader() {
        if (mStrokeColor == null || getMeasuredHeight() == 0 || getMeasuredWidth() == 0) {
            return;
        }

        SweepGradient sg = new SweepGradient(getMeasuredWidth() / 2,
                getMeasuredHeight() / 2, mStrokeColor, null);
        Matrix matrix = new Matrix();

        // 旋转、填充 起始位置
        matrix.setRotate(-90, getMeasuredWidth() / 2, getMeasuredHeight() / 2);

        sg.setLocalMatrix(matrix);
        mPaint.setShader(sg);
        mPaint.setColor(mStrokeColor[0]);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBackgroundPoint(canvas);
        if (isEnabled()) {
            mArcPath.reset();
            mArcPath.addArc(mArcRect, DEF_OFFSET_ANG, mArcAngle);
            // 设置滤镜，实现阴影，切换画笔
            mPaint.setMaskFilter(mPathBlur);
            // The first pass with the blur mask draws the shadow, and the second pass without it
            // draws the sharp stroke on top, so the mask must be cleared between them.
            canvas.drawPath(mArcPath, mPaint);
            mPaint.setMaskFilter(null);
            canvas.drawPath(mArcPath, mPaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Bounds are converted to local coordinates, since the arc is drawn in the view's own
        // coordinate space.
        if (changed) {
            refreshPathData(0, 0, right - left, bottom - top);
        }
    }

    /**
     * 设置显示的精度
     *
     * @param floatOn 允许 0.5 精度
     * @param start 空调开始值
     * @param max 空调最大值
     */
    public void setLimit(boolean floatOn, int start, int max) {
        // 原始值处理需要间隔一个偏移量(MAX_OFFSET_VALUE)
        max = max + MAX_OFFSET_VALUE;
        // Example: with half steps on, start 32 and max 60 give max (60+5)/2 = 32 and start 16;
        // with them off, start 16 and max 30 give 16..35 and 20 dots.
        if (floatOn) {
            max = max / 2;
        }
        if (floatOn) {
            start = start / 2;
        }

        // Invalid ranges are ignored and the previous limits stay in place.
        if (max <= start || start < 0) {
            return;
        }
        if (mMaxValue == max && mMinValue == start && floatOn == mFloatEnable) {
            return;
        }
        mFloatEnable = floatOn;
        mMaxValue = max;
        mMinValue = start;

        this.mPointNum = mMaxValue - mMinValue + 1;
        int step = mFloatEnable ? 2 : 1;
        // mCurValue is in raw units, so it is compared and clamped at step times the dot range,
        // e.g. 2*16 = 32 in half-step mode.
        if (mCurValue / step < mMinValue) {
            mCurValue = mMinValue * step;
        } else if (mCurValue / step > mMaxValue) {
            mCurValue = mMaxValue * step;
        }
        // Passes false, so dot positions are recomputed only when the dot count changed.
        initPoints(false);
    }

    /**
     * 设置背景点颜色
     */
    public void setProgressBackgroundColor(int color) {
        this.mBgPointColor = color;
        invalidate();
    }

    /**
     * 设置进度颜色
     */
    public void setProgressColor(int[] colors) {
        // The sweep gradient needs at least two colors.
        if (colors == null || colors.length <= 1) {
            return;
        }
        // 颜色顺序反转
        int[] change = new int[colors.length];
        for (int i = colors.length - 1; i >= 0; i--) {
            change[colors.length - 1 - i] = colors[i];
        }
        // 控制重复设置
        if (Arrays.equals(change, mStrokeColor)) {
            return;
        }
        mStrokeColor = change;
        // The mask keeps the color channels and limits alpha to the 0x66 bits, so an opaque end
        // color draws the dots at about 40 percent opacity.
        setProgressBackgroundColor(colors[colors.length - 1] & 0x66FFFFFF);

        resetPaintShader();
        invalidate();
    }

    /**
     * 设置点亮状态值
     *
     * @param value 实际空调显示值
     */
    public void setValue(int value) {
        int _v;
        if (mFloatEnable) {
            // In half-step mode raw 21 maps to dot 10, and mFloatShowing is set because 21 is odd.
            _v = value / 2;
        } else {
            _v = value;
        }
        // 数值处于有效范围内
        if (_v < mMinValue || _v > mMaxValue || mPoints == null) {
            return;
        }

        mCurValue = value;
        mFloatShowing = mFloatEnable && value % 2 == 1;

        // 映射到设置的有效范围后算出角度
        float ag = (_v - mMinValue) * DEF_SWEEP_ANG / (mMaxValue - mMinValue);

        // The angle uses integer division, so it can fall up to one degree short of the dot's
        // exact angle, which isThisPoint tolerates; dot 10 of 0..35 gives 2600/35 = 74 against
        // 74.29. An animation starts when one is already running or when the target differs by a
        // degree or more.
        if (mValueAnim.isRunning() || !isThisPoint(ag, mArcAngle)) {
            mValueAnim.cancel();
            mValueAnim.setFloatValues(mArcAngle, ag);
            mValueAnim.start();
        }

        // 高亮效果
        for (Pot point : mPoints) {
            // Dots are scaled against the target angle, not the animated one, so they change size
            // at once while the arc is still moving.
            point.onAg(ag);
        }
        mLastSetValue = ag;
        invalidate();
    }

    private class Pot {
        int id;
        // 圆点坐标位置
        float x, y;
        // 与前一个点间的角度
        float spacing;
        // 当前点与参考点(position = 0)之间的夹角
        float angle;
        // 半径缩放倍数
        float scale = MIN_FAC;
        Pot last;
        int mUnableColor;

        Pot(int id, Pot last) {
            this.id = id;
            this.last = last;
        }

        /**
         * Scaling shows only in half-step mode; disabled dots use their own color at base size.
         */
        void draw(Canvas c, float radi, Paint p) {
            float rf = mFloatEnable ? scale : MIN_FAC;
            if (!isEnabled()) {
                p.setColor(mUnableColor);
                rf = MIN_FAC;
            }

            c.drawCircle(x, y, radi * rf, p);
        }

        void onAg(float ag) {
            // Dot 0 is always enlarged.
            if (last == null) {
                scale = MAX_FAC;
                return;
            }

            // 开启精度提升后，不仅需要当前点点亮状态，还需要该点前后没有点亮时放大的效果
            if (mFloatEnable && mFloatShowing) {
                // In half-step display the dot right after the reached one is enlarged too,
                // because its predecessor's angle matches ag; raw 21 gives ag 74, so dot 11, whose
                // predecessor sits at 74.29, enlarges.
                if (ag >= angle || isThisPoint(last.angle, ag) || ag > last.angle) {
                    scale = MAX_FAC;
                } else {
                    scale = MIN_FAC;
                }
            } else {
                // 已到达的点放大
                if (isThisPoint(ag, angle) || ag > angle) {
                    scale = MAX_FAC;
                } else {
                    scale = MIN_FAC;
                }
            }
        }

        void set(float spacing, float angle, float x, float y) {
            this.spacing = spacing;
            this.angle = angle;
            this.x = x;
            this.y = y;
            // The disabled color is computed once per dot from its angle over the full sweep and
            // then reused when the dot is repositioned.
            if (mUnableColor == 0) {
                mUnableColor = UiUtils.View.getCacheColor(DEF_UNABLE_COLORS, angle, DEF_SWEEP_ANG);
            }
        }
    }
}
