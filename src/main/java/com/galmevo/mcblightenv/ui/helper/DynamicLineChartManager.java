/*
 * Drives a line chart that has a single data set, which grows as values are appended. The
 * constructor creates the empty set and attaches it. setXAxis and setYAxis fix ranges and add a
 * unit suffix to the labels. addEntry appends a point at the next X and drops the oldest points
 * beyond a cap. When both X bounds are custom, addEntry also slides the window so the newest point
 * sits at the right edge.
 */
package com.galmevo.mcblightenv.ui.helper;

import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条不断追加数值的曲线：新值加在末尾，点数超过上限时去掉最早的点，X 坐标为点的序号。
 */
public class DynamicLineChartManager {
    private final LineChart mLineChart;
    private final LineDataSet mDataSet;
    /**
     * Increases once per appended value and is never reset, even when old points are removed. X
     * values therefore keep rising: 0, 1, 2 and so on.
     */
    private int mNextX = 0;

    public DynamicLineChartManager(LineChart lineChart, String name, int color, boolean isFill, Drawable fill) {
        mLineChart = lineChart;
        mDataSet = new LineDataSet(new ArrayList<Entry>(), name);
        mDataSet.setColor(color);
        mDataSet.setDrawCircles(false);
        mDataSet.setDrawFilled(isFill);
        mDataSet.setFillDrawable(fill);
        List<ILineDataSet> sets = new ArrayList<>();
        sets.add(mDataSet);
        // The chart holds one LineData that contains only this set; addEntry relies on getData()
        // returning it.
        mLineChart.setData(new LineData(sets));
        mLineChart.getAxisRight().setEnabled(false);
        mLineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
    }

    /** X 轴范围、标签数和单位（标签后缀） */
    public void setXAxis(float max, float min, int labelCount, String unit) {
        setAxis(mLineChart.getXAxis(), max, min, labelCount, unit);
    }

    /** Y 轴范围、标签数和单位（标签后缀）；showGrid 是否画网格线 */
    public void setYAxis(boolean showGrid, float max, float min, int labelCount, String unit) {
        YAxis axis = mLineChart.getAxisLeft();
        axis.setDrawGridLines(showGrid);
        setAxis(axis, max, min, labelCount, unit);
    }

    private void setAxis(com.github.mikephil.charting.components.AxisBase axis, float max, float min,
                         int labelCount, final String unit) {
        axis.setAxisMaximum(max);
        axis.setAxisMinimum(min);
        axis.setLabelCount(labelCount, false);
        axis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Appends the unit directly after the default formatted value, with no space.
                return super.getFormattedValue(value) + unit;
            }
        });
    }

    public void setDescription(String text) {
        Description description = new Description();
        description.setText(text);
        mLineChart.setDescription(description);
        // A new Description replaces the old one, and invalidate redraws at once.
        mLineChart.invalidate();
    }

    /** 追加一个值，保留最近的 maxCount 个点 */
    public void addEntry(float value, int maxCount) {
        // Post-increment gives the first point X 0, the next X 1, and so on.
        mDataSet.addEntry(new Entry(mNextX++, value));
        // Removes from the oldest end until at most maxCount points remain.
        while (mDataSet.getEntryCount() > maxCount) {
            mDataSet.removeFirst();
        }
        XAxis xAxis = mLineChart.getXAxis();
        float xMax = mDataSet.getXMax();
        // Shifts the window only when the caller fixed both bounds and the newest X has passed the
        // maximum; the window keeps its width. Example: with bounds 0 to 100 and a new point at X
        // 101, the range is 100, so the bounds become 1 to 101.
        if (xAxis.isAxisMaxCustom() && xAxis.isAxisMinCustom() && xMax > xAxis.getAxisMaximum()) {
            float range = xAxis.getAxisMaximum() - xAxis.getAxisMinimum();
            xAxis.setAxisMaximum(xMax);
            xAxis.setAxisMinimum(xMax - range);
        }
        // The data is notified first so its min and max are recomputed, then the chart so it
        // recalculates before invalidate redraws.
        mLineChart.getData().notifyDataChanged();
        mLineChart.notifyDataSetChanged();
        mLineChart.invalidate();
    }

    /** 依次追加多个值，保留最近的 maxCount 个点 */
    public void addEntrys(List<Float> values, int maxCount) {
        for (Float value : values) {
            // Each element is unboxed, so the list must not contain null. Each value triggers its
            // own notify and redraw.
            addEntry(value, maxCount);
        }
    }
}
