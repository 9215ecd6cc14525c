/*
 * Stand-in for MPAndroidChart (not the real library): one bar (x, height), with an icon drawn over it.
 */
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

public class BarEntry extends Entry {
    private final Drawable mIcon;

    public BarEntry(float x, float y, Drawable icon) {
        super(x, y);
        mIcon = icon;
    }

    public Drawable getIcon() {
        return mIcon;
    }
}
