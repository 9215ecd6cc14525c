/*
 * An abstract dialog that picks a time period on four wheels. setStartTime and setEndTime store
 * the seed values before the wheels are built. A subclass must bind the four wheel fields from its
 * layout and then call initCustomWheelViewData, which fills the wheels and selects the seeds,
 * clamped to range. Wheel changes write back into the same fields, so the getters return the seeds
 * until the user moves a wheel.
 */
package com.galmevo.electric.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.galmevo.view.custom.CustomWheelView;
import com.galmevo.view.dialog.fragment.BaseDialogFragment;

import java.util.Locale;

/**
 * A dialog picking a time period on four wheels: start hour and minute, end hour and minute. A
 * subclass gives the layout holding the wheels; the chosen times are read with getStartHour()...
 * in the positive button's listener.
 */
public abstract class ElecPeakVallyDialog extends BaseDialogFragment
        implements CustomWheelView.OnValueChangeFinishListener {
    protected CustomWheelView mCwvStartHour;
    protected CustomWheelView mCwvStartMinute;
    protected CustomWheelView mCwvEndHour;
    protected CustomWheelView mCwvEndMinute;
    /** 同时可见的滚轮项数 */
    protected int mVisibleItemCount = 5;

    private int mStartHour;
    private int mStartMinute;
    private int mEndHour;
    private int mEndMinute;

    public void setStartTime(int hour, int minute) {
        mStartHour = hour;
        mStartMinute = minute;
    }

    public void setEndTime(int hour, int minute) {
        mEndHour = hour;
        mEndMinute = minute;
    }

    public void setVisibleItemCount(int count) {
        mVisibleItemCount = count;
    }

    public int getStartHour() {
        return mStartHour;
    }

    public int getStartMinute() {
        return mStartMinute;
    }

    public int getEndHour() {
        return mEndHour;
    }

    public int getEndMinute() {
        return mEndMinute;
    }

    @Override
    protected boolean initArguments(@NonNull Bundle arguments) {
        return true;
    }

    /**
     * Styles one wheel.
     */
    protected void initSelfCustomWheelView(CustomWheelView wheelView) {
        // The visible item count is the only styling applied here.
        wheelView.setWheelItemCount(mVisibleItemCount);
    }

    /**
     * Fills the four wheels (hours 00-23, minutes 00-59), selects the set times and listens to
     * the wheels.
     */
    protected void initCustomWheelViewData() {
        String[] hours = buildValues(24);
        String[] minutes = buildValues(60);
        initWheel(mCwvStartHour, hours, mStartHour);
        initWheel(mCwvStartMinute, minutes, mStartMinute);
        initWheel(mCwvEndHour, hours, mEndHour);
        initWheel(mCwvEndMinute, minutes, mEndMinute);
    }

    @Override
    public void onValueChange(CustomWheelView view, int position) {
        if (view == mCwvStartHour) {
            // The position equals the value because the labels run 00 to n-1 in order, e.g.
            // position 7 on the hour wheel is 07.
            mStartHour = position;
        } else if (view == mCwvStartMinute) {
            mStartMinute = position;
        } else if (view == mCwvEndHour) {
            mEndHour = position;
        } else if (view == mCwvEndMinute) {
            mEndMinute = position;
        }
    }

    private void initWheel(CustomWheelView wheel, String[] values, int value) {
        wheel.setDisplayedValues(values);
        // The clamp affects only the shown selection, e.g. a seed hour of 25 shows 23. The field
        // keeps 25, so getStartHour returns 25 until that wheel moves.
        wheel.setValue(Math.max(0, Math.min(value, values.length - 1)));
        wheel.setOnValueChangeFinishListener(this);
    }

    private static String[] buildValues(int count) {
        String[] values = new String[count];
        for (int i = 0; i < count; i++) {
            // Two-digit labels with ASCII digits in any locale, e.g. 5 gives "05".
            values[i] = String.format(Locale.US, "%02d", i);
        }
        return values;
    }
}
