package com.galmevo.alarm.data;

/**
 * The errors of a device that are to be pushed to the app, filled by the native library.
 */
public class ClibDevErrInfo implements Cloneable {
    public ClibDevErrItem[] mPushErrItems;

    public static String[] memberSequence() {
        return new String[] {"mPushErrItems"};
    }

    @Override
    public ClibDevErrInfo clone() throws CloneNotSupportedException {
        ClibDevErrInfo info = (ClibDevErrInfo) super.clone();
        if (mPushErrItems != null) {
            info.mPushErrItems = mPushErrItems.clone();
            for (int i = 0; i < mPushErrItems.length; i++) {
                info.mPushErrItems[i] = mPushErrItems[i] == null ? null : mPushErrItems[i].clone();
            }
        }
        return info;
    }
}
