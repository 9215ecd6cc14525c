/*
 * Passes spectrum values to the base line view, deriving the X label range from the first index
 * and the number of values.
 */
package com.galmevo.mcblightenv.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 光谱曲线：第 i 个数值是波长 startIndex + i（nm）的相对强度。
 */
public class LightenvSpectrumChart extends LightenvLineView {

    public LightenvSpectrumChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(int startIndex, float[] datas, float yMin, float yMax, String xUnit, String yUnit) {
        int count = datas != null ? datas.length : 0;
        // Example: startIndex 380 with 401 values labels the ends 380 and 780. Null or empty data
        // labels both ends 380.
        setLine(datas, startIndex, startIndex + Math.max(0, count - 1), yMin, yMax, xUnit, yUnit);
    }
}
