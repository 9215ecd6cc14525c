/*
 * Sets up a chart and draws one or more smoothed, filled curves on it from parallel lists of X and
 * Y values. The constructor fixes the base look: no touch, no right axis, no description, X labels
 * at the bottom and left labels outside the plot. The axis and limit-line setters then adjust
 * range, label count and label text through the axis objects cached at construction. showLineChart
 * pairs the values into entries, styles each series through initLineDataSet and hands the data to
 * the chart. showLineChart forces the X label count to the number of X values, so a later setXAxis
 * call replaces it; neither showLineChart nor the axis setters redraw, so the caller must
 * invalidate afterwards.
 */
package com.galmevo.mcblightenv.ui.helper;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcblightenv.R;
import com.galmevo.mcblightenv.view.CustomLineChart;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 图标显示管理
 * 设置 x y 轴 显示选项
 * 设置 线条显示
 */

public class LineChartManager {
    private CustomLineChart lineChart;
    /**
     * Axis references fetched once in the constructor; every later setter edits the chart's own
     * axes through them.
     */
    private YAxis leftAxis;
    private YAxis rightAxis;
    private XAxis xAxis;

    /**
     * Touch is turned off, so the chart cannot be dragged, zoomed or highlighted. With the right
     * axis disabled, only the left axis shows values and holds the limit lines.
     */
    public LineChartManager(CustomLineChart lineChart) {
        this.lineChart = lineChart;
        lineChart.setTouchEnabled(false);
        leftAxis = lineChart.getAxisLeft();
        rightAxis = lineChart.getAxisRight();
        xAxis = lineChart.getXAxis();
        rightAxis.setEnabled(false);
        lineChart.getDescription().setEnabled(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
    }


    /**
     * 初始化线条样式
     *
     * @param lineDataSet
     * @param color
     * @param isFill
     * @param drawable
     */
    private void initLineDataSet(LineDataSet lineDataSet, int color, boolean isFill, Drawable drawable) {
        // The line and its point circles share one color, so each series reads as a single color.
        lineDataSet.setColor(color);
        lineDataSet.setCircleColor(color);

        //线条上圆点的大小，半径
        lineDataSet.setCircleRadius(1f);

        //设置是否绘制中心空洞
        lineDataSet.setDrawCircleHole(true);
        //设置是否绘制圆点
        lineDataSet.setDrawCircles(false);

        // With zero line width and filling on, a series shows mostly as its filled area under the
        // curve.
        lineDataSet.setLineWidth(0f);//折线宽度
        lineDataSet.setValueTextSize(9f);//折线点文字大小

        //设置线条填充
        lineDataSet.setDrawFilled(isFill);
        // A fill drawable is used only when filling is requested and one is given; a null drawable
        // leaves the chart library's default fill.
        if (isFill && drawable != null) {
            lineDataSet.setFillDrawable(drawable);
        }

        // Zero form size and width keep this series from drawing a swatch in the legend.
        lineDataSet.setFormLineWidth(0.f);//形状的宽度
        lineDataSet.setFormSize(0.f);//形状的大小

        lineDataSet.setFillAlpha(255);
        // Point values are still laid out at size 9 but painted transparent, so no numbers appear
        // over the curve.
        lineDataSet.setValueTextColor(Color.TRANSPARENT);
        lineDataSet.setLabel(null);

        // Cubic Bezier mode draws a smooth curve through the points instead of straight segments.
        lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);  //曲线
    }

    /**
     * 图标描述
     */
    public void setDescription(String text) {
        // A new Description replaces the one disabled in the constructor; a fresh one is enabled
        // by default, so the text shows.
        Description description = new Description();
        description.setText(text);
        lineChart.setDescription(description);
        lineChart.invalidate();
    }

    /**
     * 设置高限制线
     *
     * @param high   限制值
     * @param name   线名称
     * @param color  线颜色
     */
    public void setHightLimitLine(float high, String name, int color) {
        if (name == null) {
            name = "高限制线";
        }
        // Limit lines pile up: each call adds one more to the left axis and none is ever removed.
        LimitLine hightLimit = new LimitLine(high, name);
        hightLimit.setLineWidth(2f);
        hightLimit.setTextSize(10f);
        hightLimit.setLineColor(color);
        hightLimit.setTextColor(color);
        leftAxis.addLimitLine(hightLimit);
        lineChart.invalidate();
    }

    /**
     * 设置低限制线
     *
     * @param low
     * @param name
     */
    public void setLowLimitLine(int low, String name) {
        if (name == null) {
            name = "低限制线";
        }
        // This line keeps the library's default color and is drawn twice as wide as the high line.
        LimitLine hightLimit = new LimitLine(low, name);
        hightLimit.setLineWidth(4f);
        hightLimit.setTextSize(10f);
        leftAxis.addLimitLine(hightLimit);
        lineChart.invalidate();
    }


    /**
     * 设置 X 坐标轴显示值
     *
     * @param max   最大值
     * @param min   最小值
     * @param label 显示个数
     * @param alltime 横坐标全是使用时间，其他情况设置为0
     */
    public void setXAxis(final float max, final float min, int label, final float alltime) {
        xAxis.setAxisMaximum(max);
        xAxis.setAxisMinimum(min);
        xAxis.setTextColor(ThemeManager.getColor(R.color.comm_white_30));

        // false lets the axis round the label count to tidy steps instead of forcing exactly this
        // many labels.
        xAxis.setLabelCount(label, false);

        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);

        // A nonzero alltime relabels the axis as a share of that total: value × alltime / (max −
        // min). With max 100, min 0 and alltime 60, the tick at 50 reads 60/100×50 = 30 and shows
        // "30". Totals under 100 keep two decimals; larger ones are rounded to whole numbers. A
        // zero alltime leaves whatever formatter the axis already had.
        if (alltime != 0) {
            xAxis.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    float data = 0;
                    if (alltime < 100) {
                        data = SysUtils.Format.formatFloat(alltime * 1.0f / (max - min) * value, 2);
                    } else {
                        data = SysUtils.Format.formatFloat(alltime * 1.0f / (max - min) * value, 0);

                    }
                    // Drops the ".0" from whole results: 30.0 prints "30", while 12.35 stays
                    // "12.35".
                    if (data == (int) data) {
                        return String.valueOf((int) data);
                    }
                    return String.valueOf(data);
                }
            });
        }
    }

    /**
     * 设置Y轴值
     *
     * @param max
     * @param min
     * @param labelCount
     */
    public void setYAxis(float max, float min, int labelCount, final String unit) {
        // An inverted range is ignored and leaves the left axis untouched; unit must not be null,
        // since equals is called on it.
        if (max < min) {
            return;
        }
        leftAxis.setAxisMaximum(max);
        leftAxis.setAxisMinimum(min);
        leftAxis.setTextColor(ThemeManager.getColor(R.color.comm_white_30));
        leftAxis.setGridColor(ThemeManager.getColor(R.color.comm_white_20));
        leftAxis.setLabelCount(labelCount, false);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawGridLines(false);
        if (unit.equals(ThemeManager.getString(R.string.lightenv_strobe_chart_unit))) {
            // For the strobe unit, labels above 100 are capped at "100", whole values print
            // without decimals and the rest get one decimal.
            leftAxis.setValueFormatter( new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    if (value > 100) {
                        return String.valueOf(100);
                    } else if (value == (int) value) {
                        return String.valueOf((int) value);
                    } else {
                        return String.valueOf(SysUtils.Format.formatFloat(value, 1));
                    }
                }
            });
        }
    }

    /**
     *
     * @param xAxisValues     X 轴点坐标值, 图形个数和点个数由 此控制
     * @param yAxisValues     Y 轴点坐标值, 图形个数和点个数由 此控制
     * @param label           label
     * @param color           color
     * @param isFill          是否填充
     * @param drawable        填充图
     */
    public void showLineChart(List<Float> xAxisValues, List<Float> yAxisValues, String label, int color, boolean isFill, Drawable drawable) {
        // Entries are made only for indices present in both lists. Extra Y values past the X list
        // are dropped, and a shorter Y list ends the curve early.
        List<Entry> entries = new ArrayList<>();
        for (int i = 0; i < xAxisValues.size(); i++) {
            if (xAxisValues.size() > i && yAxisValues.size() > i) {
                entries.add(new Entry(xAxisValues.get(i), yAxisValues.get(i)));
            }
        }

        // 每一个LineDataSet代表一条线
        LineDataSet lineDataSet = new LineDataSet(entries, null);
        initLineDataSet(lineDataSet, color, isFill, drawable);

        List<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(lineDataSet);

        LineData lineData = new LineData(dataSets);

        // Forces exactly one label slot per X value; setXAxis called afterwards replaces this
        // count.
        xAxis.setLabelCount(xAxisValues.size(), true);
        lineChart.setData(lineData);
    }

    /**
     * 画多条折线
     *
     * @param xAxisValues     X 轴点坐标值, 图形个数和点个数由 此控制
     * @param yAxisValues     Y 轴点坐标值，图形个数和点个数由 此控制
     * @param label           label
     * @param colour          color
     * @param isFill          是否填充
     * @param drawables       填充图
     */
    public void showLineChart(List<Float> xAxisValues, List<List<Float>> yAxisValues, List<String> label, List<Integer> colour, boolean isFill, List<Drawable> drawables) {
        // Each inner Y list becomes its own series, and colour and drawables are read at the same
        // index. Both lists therefore need at least as many items as there are Y lists.
        List<ILineDataSet> lineDataSets = new ArrayList<>();
        for (int n = 0; n < yAxisValues.size(); n++) {
            List<Entry> entries = new ArrayList<>();
            for (int i = 0; i < yAxisValues.get(n).size(); i++) {
                // 每个点, 超出 X 轴点数时使用最后一个 X 坐标
                int xIndex = Math.min(i, xAxisValues.size() - 1);
                // Points past the end of the X list reuse the last X coordinate. With 3 X values
                // and 5 Y values, points 3 and 4 both sit at X[2].
                entries.add(new Entry(xAxisValues.get(xIndex), yAxisValues.get(n).get(i)));
            }
            //每一个LineDataSet代表一条线
            LineDataSet dataSet = new LineDataSet(entries, null);
            initLineDataSet(dataSet, colour.get(n), isFill, drawables.get(n));
            lineDataSets.add(dataSet);
        }
        LineData lineData = new LineData(lineDataSets);

        xAxis.setLabelCount(xAxisValues.size(), true);
        lineChart.setData(lineData);
    }


}
