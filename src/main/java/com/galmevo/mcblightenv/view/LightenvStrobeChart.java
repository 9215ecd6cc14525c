/*
 * Thins a waveform by keeping every step-th sample, then passes it to the base line view with the
 * given X and Y ranges.
 */
package com.galmevo.mcblightenv.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 频闪波形：数值在 xMin~xMax（采样时间）内等间距排列，每 step 个取一个点画出。
 */
public class LightenvStrobeChart extends LightenvLineView {

    public LightenvStrobeChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(int step, float[] datas, float yMin, float yMax, float xMin, float xMax,
                        String xUnit, String yUnit) {
        float[] points = datas;
        if (datas != null && step > 1) {
            // Ceiling division keeps the first sample of each group: 10 samples with step 3 give 4
            // points, from indexes 0, 3, 6 and 9. A step of 1 or less passes the array unchanged.
            points = new float[(datas.length + step - 1) / step];
            for (int i = 0; i < points.length; i++) {
                points[i] = datas[i * step];
            }
        }
        setLine(points, xMin, xMax, yMin, yMax, xUnit, yUnit);
    }
}
