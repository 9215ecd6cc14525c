/*
 * Stand-in for MPAndroidChart (not the real library): the chart's description, drawn at its bottom right.
 */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
    private String mText = "Description Label";

    public void setText(String text) {
        mText = text;
    }

    public String getText() {
        return mText;
    }
}
