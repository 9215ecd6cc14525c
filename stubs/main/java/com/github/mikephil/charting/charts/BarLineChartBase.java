/*
 * Stand-in for MPAndroidChart (not the real library): a chart with an X axis and a left and a right Y axis.
 * The plot area is the view less its offsets; each axis range is the one set, or the data's.
 * It draws the grid lines, the limit lines and the labels (through each axis's formatter), then
 * its subclass draws the values inside the plot area.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;

public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {
    protected final XAxis mXAxis = new XAxis();
    protected final YAxis mAxisLeft = new YAxis();
    /**
     * In this stub the right Y axis can be configured but is never read when drawing, so it adds
     * no line, label or range, unlike MPAndroidChart, which draws an enabled right axis with its
     * own range.
     */
    protected final YAxis mAxisRight = new YAxis();
    /** 设置的边距（像素），为 null 时留出标签的位置 */
    private float[] mOffsets;
    protected final RectF mContent = new RectF();
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** 当前画的范围：xMin, xMax, yMin, yMax */
    protected final float[] mRange = new float[4];

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    /** 绘图区到控件边缘的距离（像素） */
    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        mOffsets = new float[]{left, top, right, bottom};
    }

    protected float toX(float x) {
        float span = mRange[1] - mRange[0];
        return mContent.left + (span == 0 ? 0.5f : (x - mRange[0]) / span) * mContent.width();
    }

    protected float toY(float y) {
        float span = mRange[3] - mRange[2];
        return mContent.bottom - (span == 0 ? 0.5f : (y - mRange[2]) / span) * mContent.height();
    }

    @Override
    protected void drawData(Canvas canvas) {
        float[] dataRange = mData.getRange();
        mRange[0] = pick(mXAxis.getAxisMinimum(), dataRange[0]);
        mRange[1] = pick(mXAxis.getAxisMaximum(), dataRange[1]);
        mRange[2] = pick(mAxisLeft.getAxisMinimum(), dataRange[2]);
        mRange[3] = pick(mAxisLeft.getAxisMaximum(), dataRange[3]);
        float labelSpace = sp(14);
        if (mOffsets != null) {
            mContent.set(mOffsets[0], mOffsets[1], getWidth() - mOffsets[2], getHeight() - mOffsets[3]);
        } else {
            mContent.set(getPaddingLeft() + (showLabels(mAxisLeft) ? labelSpace * 2 : 0), getPaddingTop() + dp(4),
                    getWidth() - getPaddingRight() - dp(4), getHeight() - getPaddingBottom() - (showLabels(mXAxis) ? labelSpace : 0));
        }

        mPaint.setStrokeWidth(1);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < mXAxis.getLabelCount(); i++) {
            // Labels and grid lines are placed at evenly spaced values from the range's minimum to
            // its maximum, whereas MPAndroidChart rounds the step to a readable interval.
            float value = mRange[0] + (mRange[1] - mRange[0]) * i / (mXAxis.getLabelCount() - 1);
            float x = toX(value);
            if (mXAxis.isEnabled() && mXAxis.isDrawGridLinesEnabled()) {
                mPaint.setColor(mXAxis.getGridColor());
                canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
            }
            if (showLabels(mXAxis)) {
                setLabelPaint(mXAxis);
                canvas.drawText(mXAxis.getValueFormatter().getFormattedValue(value), x, mContent.bottom + labelSpace, mTextPaint);
            }
        }
        mTextPaint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i < mAxisLeft.getLabelCount(); i++) {
            float value = mRange[2] + (mRange[3] - mRange[2]) * i / (mAxisLeft.getLabelCount() - 1);
            float y = toY(value);
            if (mAxisLeft.isEnabled() && mAxisLeft.isDrawGridLinesEnabled()) {
                mPaint.setColor(mAxisLeft.getGridColor());
                canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
            }
            if (showLabels(mAxisLeft)) {
                setLabelPaint(mAxisLeft);
                canvas.drawText(mAxisLeft.getValueFormatter().getFormattedValue(value), mContent.left - dp(2), y, mTextPaint);
            }
        }
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawAxisLineEnabled()) {
            mPaint.setColor(mAxisLeft.getGridColor());
            canvas.drawLine(mContent.left, mContent.top, mContent.left, mContent.bottom, mPaint);
        }
        if (mXAxis.isEnabled() && mXAxis.isDrawAxisLineEnabled()) {
            mPaint.setColor(mXAxis.getGridColor());
            canvas.drawLine(mContent.left, mContent.bottom, mContent.right, mContent.bottom, mPaint);
        }
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        // Only the left axis's limit lines are drawn here, while MPAndroidChart also draws limit
        // lines added to the X axis.
        for (LimitLine line : mAxisLeft.getLimitLines()) {
            float y = toY(line.getLimit());
            mPaint.setColor(line.getLineColor());
            mPaint.setStrokeWidth(dp(line.getLineWidth()));
            canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
            mTextPaint.setColor(line.getTextColor());
            mTextPaint.setTextSize(sp(line.getTextSize()));
            canvas.drawText(line.getLabel() == null ? "" : line.getLabel(), mContent.left + dp(2), y - dp(2), mTextPaint);
        }
        drawValues(canvas);
    }

    private static float pick(float set, float data) {
        return Float.isNaN(set) ? data : set;
    }

    private boolean showLabels(AxisBase axis) {
        return axis.isEnabled() && axis.isDrawLabelsEnabled();
    }

    private void setLabelPaint(AxisBase axis) {
        mTextPaint.setColor(axis.getTextColor());
        mTextPaint.setTextSize(sp(axis.getTextSize()));
    }

    /** 在 {@link #mContent} 中画出各组数据，坐标用 {@link #toX}、{@link #toY} 换算 */
    protected abstract void drawValues(Canvas canvas);
}
