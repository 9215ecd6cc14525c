/*
 * Stand-in for MPAndroidChart (not the real library): draws each entry as a bar from the X axis to its
 * value, BarData.getBarWidth() wide, in its set's first gradient colour (or the set's colour),
 * with the entry's icon on top when the set draws icons.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarChart extends BarLineChartBase<BarData> {

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawValues(Canvas canvas) {
        float half = mData.getBarWidth() / 2f;
        for (IBarDataSet set : mData.getDataSets()) {
            int color = set.getGradientColors() != null && !set.getGradientColors().isEmpty()
                    ? set.getGradientColors().get(0).getEndColor() : set.getColor();
            mPaint.setColor(color);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float left = toX(e.getX() - half);
                float right = Math.max(toX(e.getX() + half), left + 1);
                float top = toY(e.getY());
                canvas.drawRect(left, Math.min(top, mContent.bottom), right, mContent.bottom, mPaint);
                Drawable icon = e.getIcon();
                if (set.isDrawIconsEnabled() && icon != null) {
                    int size = (int) dp(8);
                    int cx = (int) ((left + right) / 2);
                    icon.setBounds(cx - size / 2, (int) top - size, cx + size / 2, (int) top);
                    icon.draw(canvas);
                }
            }
        }
    }
}
