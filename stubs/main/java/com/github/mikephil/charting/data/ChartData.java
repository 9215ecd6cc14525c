/*
 * Stand-in for MPAndroidChart (not the real library): the series of a chart, and the range of their values.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T extends IDataSet<? extends Entry>> {
    protected final List<T> mDataSets;

    public ChartData(List<T> dataSets) {
        mDataSets = dataSets != null ? dataSets : new ArrayList<T>();
    }

    public List<T> getDataSets() {
        return mDataSets;
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    public T getDataSetByIndex(int index) {
        return index >= 0 && index < mDataSets.size() ? mDataSets.get(index) : null;
    }

    /** 各组数值文字的大小（sp） */
    public void setValueTextSize(float size) {
        for (T set : mDataSets) {
            if (set instanceof DataSet) {
                ((DataSet<?>) set).setValueTextSize(size);
            }
        }
    }

    /** The range is computed from the entries when asked (getRange), so nothing cached needs recomputing. */
    public void notifyDataChanged() {
    }

    public int getEntryCount() {
        int count = 0;
        for (T set : mDataSets) {
            count += set.getEntryCount();
        }
        return count;
    }

    /**
     * @return {xMin, xMax, yMin, yMax}，没有数据时为 null
     */
    public float[] getRange() {
        float[] range = null;
        for (T set : mDataSets) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (range == null) {
                    range = new float[]{e.getX(), e.getX(), e.getY(), e.getY()};
                } else {
                    range[0] = Math.min(range[0], e.getX());
                    range[1] = Math.max(range[1], e.getX());
                    range[2] = Math.min(range[2], e.getY());
                    range[3] = Math.max(range[3], e.getY());
                }
            }
        }
        return range;
    }
}
