/*
 * A BarChart subclass with only the standard constructors, so layouts can declare it by name; all
 * drawing and axis behavior comes from BarChart.
 */
package com.galmevo.mcblightenv.view;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.BarChart;

/**
 * 光环境页面的柱状图（频闪的频率分量）。
 */
public class CustomBarChart extends BarChart {

    public CustomBarChart(Context context) {
        super(context);
    }

    public CustomBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomBarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
