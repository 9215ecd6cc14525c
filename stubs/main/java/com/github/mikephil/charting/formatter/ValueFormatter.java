/*
 * Stand-in for MPAndroidChart (not the real library): turns an axis value into its label; by default the
 * value's plain text.
 */
package com.github.mikephil.charting.formatter;

public class ValueFormatter {

    public String getFormattedValue(float value) {
        return value == (int) value ? String.valueOf((int) value) : String.valueOf(value);
    }
}
