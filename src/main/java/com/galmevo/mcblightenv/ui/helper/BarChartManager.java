/*
 * Sets up the axes of a bar chart. The constructor turns off touch, the description and the right
 * axis, and puts the X labels at the bottom. setXAxis and setYAxis then fix ranges, label counts
 * and colors. X labels show the axis value multiplied by base.
 */
package com.galmevo.mcblightenv.ui.helper;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * 频闪频率分量柱状图的坐标轴设置：不可触摸，不画右轴和描述，X 轴标签在下方。
 */
public class BarChartManager {
    private final BarChart mBarChart;
    private final YAxis mLeftAxis;
    private final XAxis mXAxis;

    public BarChartManager(BarChart barChart) {
        mBarChart = barChart;
        mBarChart.setTouchEnabled(false);
        mBarChart.getDescription().setEnabled(false);
        mBarChart.getAxisRight().setEnabled(false);
        mLeftAxis = mBarChart.getAxisLeft();
        mXAxis = mBarChart.getXAxis();
        mXAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
    }

    /**
     * 设置 X 轴（频率）
     *
     * @param base 频率分辨率：标签显示的频率为坐标值乘以它
     */
    public void setXAxis(float max, float min, int labelCount, int color, final int base) {
        mXAxis.setAxisMaximum(max);
        mXAxis.setAxisMinimum(min);
        // In MPAndroidChart, passing false makes the label count a target rather than an exact
        // number of labels.
        mXAxis.setLabelCount(labelCount, false);
        mXAxis.setTextColor(color);
        mXAxis.setDrawGridLines(false);
        mXAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Example: with base 10, value 3.0 shows "30". The int cast truncates, so 2.55
                // times 10, which is 25.5, shows "25".
                return String.valueOf((int) (value * base));
            }
        });
    }

    /**
     * 设置 Y 轴（幅值）
     */
    public void setYAxis(float max, float min, int labelCount, int color) {
        mLeftAxis.setAxisMaximum(max);
        mLeftAxis.setAxisMinimum(min);
        mLeftAxis.setLabelCount(labelCount, false);
        mLeftAxis.setTextColor(color);
        // Grid lines use the label color, and the axis line itself is hidden.
        mLeftAxis.setGridColor(color);
        mLeftAxis.setDrawAxisLine(false);
    }
}
