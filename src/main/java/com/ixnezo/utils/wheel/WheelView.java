package com.ixnezo.utils.wheel;

import android.content.Context;
import android.util.AttributeSet;

import com.galmevo.view.custom.CustomWheelView;

/**
 * The older version's picker wheel over the texts of a {@link StringWheelAdapter}, on the
 * program's {@link CustomWheelView}. Items count from 0.
 */
public class WheelView extends CustomWheelView {
    private String mLabel = "";
    private int mCount;
    private int mCurrent;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(CustomWheelView view, int oldVal, int newVal) {
                mCurrent = newVal;
            }
        });
    }

    /** Whether the wheel turns from the last item to the first. */
    public void setCyclic(boolean cyclic) {
        setWrapSelectorWheel(cyclic);
    }

    /** Text shown after each item; set before the adapter. */
    public void setLabel(String label) {
        mLabel = label == null ? "" : label;
    }

    /**
     * The older time picker's unit of this wheel; -1 is no time unit, the only kind this wheel
     * shows (its items are the adapter's texts).
     */
    public void SetTimerWheel(int unit) {
    }

    public void setAdapter(StringWheelAdapter adapter) {
        String[] items = adapter.getItems();
        for (int i = 0; i < items.length; i++) {
            items[i] = items[i] + mLabel;
        }
        mCount = items.length;
        setDisplayedValues(items);
        setCurrentItem(mCurrent);
    }

    public void setCurrentItem(int index) {
        mCurrent = Math.max(0, Math.min(mCount - 1, index));
        setValue(mCurrent);
    }

    /** Index of the item in the middle. */
    public int getCurrentItems() {
        return mCurrent;
    }
}
