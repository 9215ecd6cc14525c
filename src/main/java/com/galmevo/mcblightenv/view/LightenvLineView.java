/*
 * Base view that draws one polyline from an array of values. Subclasses call setLine to store the
 * values, ranges and units. onDraw reserves a text band at the top for the Y unit and one at the
 * bottom for the X range ends, then maps each value into the box between them. Points are spread
 * evenly across the width by index, so the X range only changes the labels.
 */
package com.galmevo.mcblightenv.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 光环境的简单曲线：数值按给定的 X、Y 范围画成折线，下方画出 X 范围两端和单位。
 */
abstract class LightenvLineView extends View {
    private float[] mDatas;
    private float mXMin;
    private float mXMax;
    private float mYMin;
    private float mYMax;
    private String mXUnit;
    private String mYUnit;
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    LightenvLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(SysUtils.Dimen.dp2px(1.5f));
        mLinePaint.setColor(Color.rgb(0x4F, 0xC3, 0xF7));
        mTextPaint.setColor(Color.GRAY);
        mTextPaint.setTextSize(SysUtils.Dimen.dp2px(10));
    }

    /**
     * Only stores the fields and does not invalidate, so the view repaints when something else
     * triggers a redraw.
     */
    void setLine(float[] datas, float xMin, float xMax, float yMin, float yMax, String xUnit, String yUnit) {
        mDatas = datas;
        mXMin = xMin;
        mXMax = xMax;
        mYMin = yMin;
        mYMax = yMax;
        mXUnit = xUnit;
        mYUnit = yUnit;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Reserves one band of 1.5 times the text size at the top and at the bottom; for example,
        // 10dp text gives 15dp bands.
        float textHeight = mTextPaint.getTextSize() * 1.5f;
        float left = getPaddingLeft();
        float top = getPaddingTop() + textHeight;
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom() - textHeight;
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        // The Y unit's baseline sits one third of a band above the top of the plot area.
        canvas.drawText(SysUtils.Text.stringNotNull(mYUnit), left, top - textHeight / 3, mTextPaint);
        canvas.drawText(format(mXMin), left, getHeight() - getPaddingBottom(), mTextPaint);
        mTextPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(format(mXMax) + " " + SysUtils.Text.stringNotNull(mXUnit), right,
                getHeight() - getPaddingBottom(), mTextPaint);
        // Fewer than two values cannot form a segment, and equal Y bounds would divide by zero in
        // the mapping below. The labels are still drawn in these cases.
        if (mDatas == null || mDatas.length < 2 || mYMax == mYMin) {
            return;
        }
        Path path = new Path();
        for (int i = 0; i < mDatas.length; i++) {
            // Example: 5 values across a width from 0 to 400 give x at 0, 100, 200, 300 and 400.
            float x = left + (right - left) * i / (mDatas.length - 1);
            // Values outside yMin to yMax are clamped so the line stays inside the box.
            float value = Math.max(mYMin, Math.min(mYMax, mDatas[i]));
            // The canvas Y axis grows downward, so yMin maps to bottom and yMax to top. Example:
            // with bounds 0 to 100, top 15 and bottom 215, the value 25 gives 215 minus 200 times
            // 0.25, which is 165.
            float y = bottom - (bottom - top) * (value - mYMin) / (mYMax - mYMin);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        canvas.drawPath(path, mLinePaint);
    }

    private static String format(float value) {
        // Whole numbers print without a decimal: 380.0 gives "380", and 2.5 stays "2.5".
        return value == (int) value ? String.valueOf((int) value) : String.valueOf(value);
    }
}
