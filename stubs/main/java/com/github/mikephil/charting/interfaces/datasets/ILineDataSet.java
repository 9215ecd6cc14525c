/*
 * Stand-in for MPAndroidChart (not the real library): a line's series.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet extends IDataSet<Entry> {
    float getLineWidth();

    boolean isDrawFilledEnabled();

    int getFillAlpha();

    boolean isDrawCirclesEnabled();

    float getCircleRadius();
}
