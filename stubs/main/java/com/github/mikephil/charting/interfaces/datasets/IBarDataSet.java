/*
 * Stand-in for MPAndroidChart (not the real library): a series of bars.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.model.GradientColor;

import java.util.List;

public interface IBarDataSet extends IDataSet<BarEntry> {
    /** 柱的颜色，没有时为 null（用数据集的颜色） */
    List<GradientColor> getGradientColors();
}
