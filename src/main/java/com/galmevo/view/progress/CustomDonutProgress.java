/*
 * Draws a ring progress indicator: a full background circle, then a clockwise arc from the top
 * whose sweep is the progress fraction of 360 degrees. setMax and setProgress only store values
 * and invalidate. onDraw recomputes the arc bounds from the current size and padding on every
 * draw.
 */
package com.galmevo.view.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.galmevo.base.R;
import com.galmevo.base.api.UiShareData;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 环形进度条: 灰色底环上, 从正上方顺时针画出已完成的部分.
 */
public class CustomDonutProgress extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();
    private int mMax = 100;
    private int mProgress;

    public CustomDonutProgress(Context context) {
        this(context, null);
    }

    public CustomDonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(SysUtils.Dimen.dp2px(context, 4));
    }

    /**
     * 设置最大进度, 小于 1 时忽略
     */
    public void setMax(int max) {
        if (max > 0) {
            mMax = max;
            invalidate();
        }
    }

    /**
     * 设置当前进度, 限制在 0 到最大进度之间
     */
    public void setProgress(int progress) {
        // The clamp uses the max in effect at this call; with max 100, setProgress(150) stores 100
        // and setProgress(-5) stores 0.
        mProgress = Math.max(0, Math.min(progress, mMax));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the oval edge, so the rect is inset by half the stroke width to
        // keep the ring inside the square.
        float half = mPaint.getStrokeWidth() / 2f;
        // Taking the smaller content side keeps the ring a circle and not an ellipse.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // Centred in the whole view, so padding only shrinks the ring; for example, width 200,
        // height 100 and no padding give size 100, left 50, top 0.
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        mArcRect.set(left + half, top + half, left + size - half, top + size - half);

        mPaint.setColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_ui_other_8, 0x1A000000));
        canvas.drawArc(mArcRect, 0, 360, false, mPaint);
        mPaint.setColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_ui_other_1, 0xFF2F80ED));
        // -90 starts at 12 o'clock; multiplying by 360f first avoids integer division, so progress
        // 25 of 100 sweeps 9000f / 100 = 90 degrees.
        canvas.drawArc(mArcRect, -90, 360f * mProgress / mMax, false, mPaint);
    }
}
