/*
 * A LineChart subclass with only the standard constructors, so layouts can declare it by name; all
 * drawing and axis behavior comes from LineChart.
 */
package com.galmevo.mcblightenv.view;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.LineChart;

/**
 * 光环境页面的曲线图（光谱、频闪波形）。
 */
public class CustomLineChart extends LineChart {

    public CustomLineChart(Context context) {
        super(context);
    }

    public CustomLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomLineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
