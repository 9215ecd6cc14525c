/*
 * Stand-in for MPAndroidChart (not the real library): an axis: its range (taken from the data unless set),
 * how many labels it shows and how, its grid lines and limit lines.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class AxisBase extends ComponentBase {
    protected float mAxisMaximum = Float.NaN;
    protected float mAxisMinimum = Float.NaN;
    protected int mLabelCount = 6;
    protected boolean mForceLabels = false;
    protected boolean mDrawGridLines = true;
    protected boolean mDrawAxisLine = true;
    protected boolean mDrawLabels = true;
    protected int mGridColor = Color.GRAY;
    protected ValueFormatter mValueFormatter = new ValueFormatter();
    protected final List<LimitLine> mLimitLines = new ArrayList<>();

    public void setAxisMaximum(float max) {
        mAxisMaximum = max;
    }

    public void setAxisMinimum(float min) {
        mAxisMinimum = min;
    }

    /** 设置过的最大值，未设置时为 NaN */
    public float getAxisMaximum() {
        return mAxisMaximum;
    }

    /** 设置过的最小值，未设置时为 NaN */
    public float getAxisMinimum() {
        return mAxisMinimum;
    }

    /** Whether the maximum was set (otherwise it follows the data). */
    public boolean isAxisMaxCustom() {
        return !Float.isNaN(mAxisMaximum);
    }

    /** Whether the minimum was set (otherwise it follows the data). */
    public boolean isAxisMinCustom() {
        return !Float.isNaN(mAxisMinimum);
    }

    /**
     * @param count 标签个数（2~25）
     * @param force 为 true 时标签从最小值到最大值均匀分布
     */
    public void setLabelCount(int count, boolean force) {
        mLabelCount = Math.max(2, Math.min(25, count));
        mForceLabels = force;
    }

    public int getLabelCount() {
        return mLabelCount;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return mDrawAxisLine;
    }

    public void setDrawLabels(boolean enabled) {
        mDrawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return mDrawLabels;
    }

    public void setGridColor(int color) {
        mGridColor = color;
    }

    public int getGridColor() {
        return mGridColor;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter != null ? formatter : new ValueFormatter();
    }

    public ValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    public void addLimitLine(LimitLine line) {
        mLimitLines.add(line);
    }

    public List<LimitLine> getLimitLines() {
        return mLimitLines;
    }
}
