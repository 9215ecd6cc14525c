/*
 * Stand-in for MPAndroidChart (not the real library): a series of bars, each in the colours given.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.model.GradientColor;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {
    private List<GradientColor> mGradientColors;

    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }

    public void setGradientColors(List<GradientColor> colors) {
        mGradientColors = colors;
    }

    @Override
    public List<GradientColor> getGradientColors() {
        return mGradientColors;
    }
}
